/*
 * Feeds language entries to a ListView and puts a checked radio button on the row whose code
 * equals the saved language code. The current code is read from LanguageUtils at construction and
 * again on every notifyDataSetChanged, so a redraw follows the latest saved choice. getView reuses
 * recycled rows by keeping their child views in a ViewHolder stored as the row's tag.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.language;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<LanguageEntry> mData;
    private String mCurUserLangCode;

    public void setCurUserLangCode(String userLangCode) {
        mCurUserLangCode = userLangCode;
    }

    /**
     * Loads its own language list from resources.
     */
    public LanguageAdapter() {
        mInflater = LayoutInflater.from(AppApplication.getContext());
        mCurUserLangCode = LanguageUtils.getSavedLanguageCode();
        mData = LanguageUtils.loadLanguages();
    }

    /**
     * Keeps the caller's list, so positions match the caller's indexes into that same list.
     */
    public LanguageAdapter(List<LanguageEntry> languages) {
        mInflater = LayoutInflater.from(AppApplication.getContext());
        mCurUserLangCode = LanguageUtils.getSavedLanguageCode();
        mData = languages;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the item XML are
            // not applied.
            convertView = mInflater.inflate(R.layout.settings_language_list_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.language_name);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.language_ratiobutton);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, which avoids repeating the findViewById
            // lookups.
            holder = (ViewHolder) convertView.getTag();
        }

        LanguageEntry curLang = mData.get(position);

        String curLangName = curLang.getName();
        // The entry named "default" is shown with a localized label instead of the raw name.
        if (curLangName.equals("default")) {
            curLangName = AppApplication.getContext().getString(R.string.lang_name_default);
        }
        holder.nameView.setText(curLangName);

        // For example, if the saved code is "default", only the entry whose code is "default" gets
        // the checked button.
        if (mCurUserLangCode.equals(curLang.getCode())) {
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.radioButton.setChecked(true);
        } else {
            // This branch only unchecks; visibility stays as the layout or an earlier bind left it
            // on a recycled row.
            holder.radioButton.setChecked(false);
        }

        return convertView;

    }

    public class ViewHolder {
        TextView nameView;
        RadioButton radioButton;
    }

    @Override
    public void notifyDataSetChanged() {
        // The saved code is re-read before the redraw, so a code just stored with saveLanguageCode
        // moves the check mark.
        setCurUserLangCode(LanguageUtils.getSavedLanguageCode());
        super.notifyDataSetChanged();
    }
}
