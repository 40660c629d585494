/*
 * Adapts the contact list to rows that show the name, the ringtone's last path segment and a
 * section header at each change of first letter. In FROM_SELECT mode the checkbox and the next
 * arrow are shown; otherwise both are hidden. Unlike SelectContactAdapter, it attaches no checkbox
 * listener, so here a checkbox does not change the bean's isSelect. The caller's list is kept as
 * given, and headers and letter jumps assume it is ordered by first letter.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.contact.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.personalcenter.page.contact.bean.ContactBean;

import java.util.List;

public class SelectRingtoneForContactAdapter extends BaseAdapter {
    List<ContactBean> mContactBeanList;
    /**
     * Read only when a row is inflated, so it must be set before the list first draws.
     */
    private int fromType;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public SelectRingtoneForContactAdapter(List<ContactBean> list) {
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
            // Visibility of the checkbox and the arrow is decided once per inflated row and is
            // carried over when the row is recycled.
            if (fromType == SelectContactActivity.FROM_SELECT) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.titleView = convertView.findViewById(R.id.contact_title);
            holder.ringtoneView = convertView.findViewById(R.id.contact_ringtone);
            holder.nextView = convertView.findViewById(R.id.contact_next);
            if (fromType == SelectContactActivity.FROM_SELECT) {
                holder.nextView.setVisibility(View.VISIBLE);
            } else {
                holder.nextView.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first row always shows a header, and later rows show one only when their letter
        // differs from the row above: letters A, B, B give headers on rows 0 and 1.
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
        // Shows only the file name, so "a/b/song.mp3" appears as "song.mp3".
        holder.ringtoneView.setText(mContactBeanList.get(position).getSimpleRingtone());

        return convertView;
    }

    /**
     * Returns the first index whose letter matches, or -1 when none does.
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
     * Row views cached in the row's tag so that recycled rows skip the findViewById calls.
     */
    public static class ViewHolder {
        public TextView catalogView;
        public CheckBox checkBox;
        public TextView titleView;
        public TextView ringtoneView;
        public ImageView nextView;
    }
}
