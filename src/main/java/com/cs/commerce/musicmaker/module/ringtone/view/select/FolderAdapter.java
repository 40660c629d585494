/*
 * Shows audio folders as a RecyclerView list, each row a name and a folder icon.
 * BaseRecyclerAdapter supplies the context, the items list and the listener. onCreateViewHolder
 * inflates a row, and FolderViewHolder looks up its two views once. onBindViewHolder then fills
 * them from the AudioGroup at that position and forwards row taps to the listener.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioGroup;

import java.util.List;

public class FolderAdapter extends BaseRecyclerAdapter<AudioGroup> {

	public FolderAdapter(Context context, List<AudioGroup> items) {
		super(context, items);
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.ringtone_select_folder_list_item, null);
		FolderViewHolder viewHolder = new FolderViewHolder(view);
		return viewHolder;
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		// Skips positions past the end of the list and holders of another type, so a mismatched
		// holder never reaches the casts below.
		if (position >= items.size()) return;
		if (holder == null || !(holder instanceof FolderViewHolder)) return;
		AudioGroup audioGroup = items.get(position);
		if (audioGroup != null) {
			((FolderViewHolder) holder).pathText.setText(audioGroup.getDisplayName());
			// The icon follows the group's expanded flag, so rebinding after the flag changes
			// swaps the icon.
			if(audioGroup.isExpanded()){
				((FolderViewHolder) holder).iconView.setImageResource(R.mipmap.feature_icon_ringtone_folder);
			}else{
				((FolderViewHolder) holder).iconView.setImageResource(R.mipmap.feature_icon_phone_folder);
			}
			((FolderViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The tap is reported as onStateChanged(false, -1, position), using the
					// position captured when the row was bound.
					listener.onStateChanged(false, -1, position);
				}
			});
		}
	}

	public class FolderViewHolder extends RecyclerView.ViewHolder {
		public TextView pathText;
		public ImageView iconView;

		public FolderViewHolder(View itemView) {
			super(itemView);
			pathText = (TextView) itemView.findViewById(R.id.tv_path);
			iconView = (ImageView) itemView.findViewById(R.id.iv_floder);
		}
	}
}
