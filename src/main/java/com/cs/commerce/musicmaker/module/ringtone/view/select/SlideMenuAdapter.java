/*
 * Backs a ListView slide menu: a bold header row followed by settings entries built from string
 * and image resources. initItems appends the entries to items in display order, and reload
 * rebuilds them and notifies the list. getView inflates or recycles rows, and the two view types
 * keep the header apart from the other rows.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

class SlideMenuAdapter extends BaseAdapter {

	/**
	 * These fields are rebuilt on each initItems call; the order of items, not these fields,
	 * decides each entry's position.
	 */
	private MenuItem titleItem;
	private MenuItem rateItem;
	private MenuItem feedbackItem;
	private MenuItem newsItem;
	private MenuItem upgradeItem;
	private MenuItem languageItem;
	private MenuItem gdprItem;
	private MenuItem privacyItem;

	/**
	 * Holds the header at 0, then rate, feedback, news, upgrade, language, the optional data
	 * permission entry and privacy, so privacy sits at 6 or 7.
	 */
	List<MenuItem> items = new ArrayList<>();

	Context context;

	@Override
	public Object getItem(int i) {
		return getMenuItem(i);
	}

	public SlideMenuAdapter(Context ctx) {
		context = ctx;
		initItems();
	}

	/**
	 * Clearing first matters because initItems appends; without it every entry would appear twice.
	 */
	public void reload() {
		items.clear();
		initItems();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public MenuItem getMenuItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Positions double as ids, so the privacy entry's id shifts when the optional entry
		// appears.
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0, the header, has its own type, so a styled header row is never reused as a
		// normal row, and a normal row never as the header.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int i, View contentView, ViewGroup viewGroup) {

		View view;
		// Icon, divider and header styling are applied only when a row is inflated. The recycled
		// branch below updates the title and icon only; the header has its own view type.
		if(contentView == null){
			view = LayoutInflater.from(context).inflate(R.layout.menudrawer_item, viewGroup, false);
			ImageView menuIcon = (ImageView) view.findViewById(R.id.menu_icon);
			TextView menuTitle = (TextView) view.findViewById(R.id.menu_title);
			View divider = view.findViewById(R.id.divider_line);
			// -1 means no icon. Only the header uses it, and the header's icon is hidden anyway.
			if (getMenuItem(i).iconRes != -1) {
				menuIcon.setImageResource(getMenuItem(i).iconRes);
			}
			if (!TextUtils.isEmpty(getMenuItem(i).title)) {
				menuTitle.setText(getMenuItem(i).title);
			}
			// the first entry is the menu header
			if(i==0){
				menuIcon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				view.setClickable(false);
				view.setBackgroundColor(Color.parseColor("#232323"));
				menuTitle.setTextSize(18);
				menuTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		}else{
			view = contentView;
			if (getMenuItem(i).iconRes != -1) {
				((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(getMenuItem(i).iconRes);
			}
			if (!TextUtils.isEmpty(getMenuItem(i).title)) {
				TextView menuTitle = (TextView) view.findViewById(R.id.menu_title);
				menuTitle.setText(getMenuItem(i).title);
			}
		}

		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row cannot be selected; every other row can.
		if(position == 0){
			return false;
		}
		return true;
	}

	private void initItems() {
		titleItem = new MenuItem(context.getResources().getString(R.string.slide_menu_title), -1);
		rateItem = new MenuItem(context.getResources().getString(R.string.personal_setting_rate), R.mipmap.personal_setting_about_rate);
		feedbackItem = new MenuItem(context.getResources().getString(R.string.personal_setting_feed_back), R.mipmap.personal_setting_about_feedback);
		newsItem = new MenuItem(context.getResources().getString(R.string.slide_menu_news), R.mipmap.personal_setting_about_news);
		upgradeItem = new MenuItem(context.getResources().getString(R.string.personal_setting_check_upgrade), R.mipmap.personal_setting_about_check_upgrade);
		languageItem = new MenuItem(context.getResources().getString(R.string.language), R.mipmap.meunpage_icon_language);
		gdprItem = new MenuItem(context.getResources().getString(R.string.gdpr_data_permission), R.mipmap.personal_setting_data_permission);
		privacyItem = new MenuItem(context.getResources().getString(R.string.personal_setting_privacy_policy), R.mipmap.personal_setting_about_privacy);

		items.add(titleItem);
		items.add(rateItem);
		items.add(feedbackItem);
		items.add(newsItem);
		items.add(upgradeItem);
		items.add(languageItem);
		// The data permission entry appears only once the key_gdpr_has_run preference is true;
		// reload picks up a later change to it.
		if (PreferenceHelper.getInstance().getBoolean("key_gdpr_has_run", false)) {
			items.add(gdprItem);
		}
		items.add(privacyItem);
	}

	/**
	 * getView reads title and iconRes, where an iconRes of -1 means the row gets no icon.
	 */
	public static class MenuItem {
		String title;
		int iconRes;

		public MenuItem(String title, int iconRes) {
			this.title = title;
			this.iconRes = iconRes;
		}
	}
}
