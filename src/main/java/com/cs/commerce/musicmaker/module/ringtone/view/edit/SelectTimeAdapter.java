/*
 * Backs a list of time strings in which one position is marked as selected by setting the pressed
 * state on its text and indicator views. The selected index lives only in the adapter, starts at
 * 0, and reaches rows when getView runs again.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;

import java.util.List;

public class SelectTimeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied; getData hands out the same list, so changes to it are seen by
	 * getCount and getView.
	 */
	private List<String> mData;
	private int mSelectIndex;
	
	
	
	public SelectTimeAdapter(Context context, List<String> data) {
		this.mContext = context;
		this.mData = data;
	}
	
	public void setSelectIndex(int index) {
		this.mSelectIndex = index;
	}
	
	public int getSelectIndex() {
		return mSelectIndex;
	}
	
	public List<String> getData() {
	    return mData;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		int index = position;
		// Out-of-range positions are clamped: with three items, position 5 returns item 2 and -1
		// returns item 0.
		if(position >= mData.size()) {
			index = mData.size() - 1;
		}
		if(index < 0) {
			index = 0;
		}
		return mData.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Rows are inflated once and reused, with their child views cached in a ViewHolder on the
		// tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ringtone_cut_select_time_item, null);
			holder = new ViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.indicator = convertView.findViewById(R.id.view_indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		boolean isSelected = mSelectIndex == position;
		
		//通过 pressed 状态标出选中项
		holder.timeText.setPressed(isSelected);
		holder.indicator.setPressed(isSelected);
		
		holder.timeText.setText(mData.get(position));
		
		return convertView;
	}
	
	
	class ViewHolder {
		public TextView timeText;
		public View indicator;
	}
}
