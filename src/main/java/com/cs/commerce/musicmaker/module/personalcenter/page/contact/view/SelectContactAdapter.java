/*
 * Adapts the contact list to rows that show the name, the full ringtone string and a section
 * header whenever a row's first letter differs from the previous row's. In FROM_SELECT mode each
 * row also has a checkbox bound to the bean's isSelect. The adapter keeps the caller's list, so
 * checkbox changes land in the beans the activity later scans. Headers and letter jumps assume the
 * list is ordered by first letter.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.bean.ContactBean;

import java.util.List;

public class SelectContactAdapter extends BaseAdapter {
    List<ContactBean> mContactBeanList;
    /**
     * Must be set before the first getView, since checkbox visibility is fixed when a row is
     * inflated and recycled rows keep it.
     */
    private int fromType;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public SelectContactAdapter(List<ContactBean> list) {
        mContactBeanList = list;
    }

    @Override
    public int getCount() {
        return mContactBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and is not stable across reloads.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_activity_item, null);
            holder = new ViewHolder();
            holder.catalogView = convertView.findViewById(R.id.contact_catalog);
            holder.checkBox = convertView.findViewById(R.id.contact_head);
            if (fromType == SelectContactActivity.FROM_SELECT) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.titleView = convertView.findViewById(R.id.contact_title);
            holder.ringtoneView = convertView.findViewById(R.id.contact_ringtone);
            holder.ringtoneView.setCompoundDrawablePadding(DrawUtils.dip2px(6));
            holder.nextView = convertView.findViewById(R.id.contact_next);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Headers appear on the first row and at each letter change; letters A, A, B give headers
        // on rows 0 and 2 only.
        if (position == 0) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(mContactBeanList.get(0).getFirstChar() + "");
        } else {
            if (mContactBeanList.get(position).getFirstChar() != mContactBeanList.get(position - 1).getFirstChar()) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(mContactBeanList.get(position).getFirstChar() + "");
            } else {
                holder.catalogView.setVisibility(View.GONE);
            }
        }
        holder.titleView.setText(mContactBeanList.get(position).getName());
        holder.ringtoneView.setText(mContactBeanList.get(position).getRingtone());
        // The listener is replaced before setChecked. Otherwise the recycled row's old listener
        // would fire and write this row's state into the previously bound bean.
        if (holder.checkBox.getVisibility() == View.VISIBLE) {
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mContactBeanList.get(position).setSelect(isChecked);
                }
            });
            holder.checkBox.setChecked(mContactBeanList.get(position).isSelect() ? true : false);
        }

        return convertView;
    }

    /**
     * A linear scan that returns the first index with the letter, which is the start of its
     * section when the list is sorted, or -1 when no contact has it.
     */
    public int getFirstVisibleIndex(char firstChar) {
        for (int i = 0; i < mContactBeanList.size(); i++) {
            if (mContactBeanList.get(i).getFirstChar() == firstChar) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Cached child views for a row, kept as the row's tag; the activity reads checkBox through
     * that tag on taps.
     */
    public static class ViewHolder {
        public TextView catalogView;
        public CheckBox checkBox;
        public TextView titleView;
        public TextView ringtoneView;
        public ImageView nextView;
    }
}
