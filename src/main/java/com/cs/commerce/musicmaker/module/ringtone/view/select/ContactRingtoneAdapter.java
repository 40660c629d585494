/*
 * Shows a list of audio items for picking a contact ringtone, with a play toggle and a
 * single-choice radio on each row. Binding fills each row. The play-button listener flips the
 * shared fields prePosition, playing and prePressedHolder, redraws rows through updateHolder and
 * reports each change to PlayStateListener. updateProgress then moves the bars and dot on the
 * last-pressed row, so it has an effect only after a row has been pressed and given its bar
 * maximum. Item 0 is selected at construction and tagged as the default, and tapping a row's more
 * area moves the selection.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.utils.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.util.LogUtil;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ContactRingtoneAdapter extends BaseRecyclerAdapter<AudioBean> {
	/**
	 * Position of the last row whose play tap was accepted, or -1 when there is none; the listener
	 * receives it as the previous position.
	 */
	protected int prePosition = -1;
	protected boolean playing;
	/**
	 * Holder of that row; rebinding the playing position reassigns it, so progress updates reach
	 * the row that is on screen.
	 */
	protected ContactItemHolder prePressedHolder;
	protected PlayStateListener playStateListener;
	private int selectedPosition = -1;
	private int screenWidth;

	public void setListener(PlayStateListener listener) {
		this.playStateListener = listener;
	}

	/**
	 * 刷新进度条
	 * @param time  当前歌曲的进度
     */
	public void updateProgress(int time) {
		if (prePressedHolder != null) {
			prePressedHolder.playingProgress.setProgress(time);
			prePressedHolder.whiteLayer.setProgress(time);

			// Maps progress to a screen x position. With width 1080, time 15000 and max 30000,
			// dotX is 540, and the dot is then shifted left by 4 dp. The max is set by the playing
			// branch of updateHolder.
			float dotX = (float) (screenWidth * time) * (float) (1.0 / prePressedHolder.playingProgress.getMax());
			int dotWidth = DrawUtils.dip2px(4);
			prePressedHolder.whiteDot.setTranslationX(dotX - dotWidth);
		}
	}

	/**
	 * Puts the last-pressed row back to its idle look and clears the state, so the next tap on any
	 * row, the same one included, starts playback as a new row.
	 */
	public void resetPlayback(){
		updateHolder(prePressedHolder, false, prePosition, 0);
		playing = false;
		prePosition = -1;
	}

	/**
	 * Draws a row either idle (play icon; bars and dot hidden; no background) or playing (animated
	 * icon; bars sized to the item duration; highlight background). A time of zero or less leaves
	 * the bars' progress unchanged, and a null holder is ignored.
	 */
	private void updateHolder(ContactItemHolder holder, boolean playing , int position,int time) {
		if(holder == null) {
			return;
		}if (!playing) {
			holder.playButton.setImageResource(R.drawable.ringtone_select_list_item_play_selector);
			if (time > 0) {
				holder.playingProgress.setProgress(time);
				holder.whiteLayer.setProgress(time);
			}
			holder.playingProgress.setVisibility(View.GONE);
			holder.whiteLayer.setVisibility(View.GONE);
			holder.whiteDot.setVisibility(View.GONE);
			holder.itemView.setBackground(null);
    } else {
			// The position is read only on the playing branch, so it must be a valid index here.
			AudioBean bean = items.get(position);
			if(bean != null) {
				holder.playingProgress.setMax((int) bean.getDuration());
				holder.whiteLayer.setMax((int) bean.getDuration());
			}

			holder.playButton.setImageResource(R.drawable.bg_playing);
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.playButton.getDrawable();
			animationDrawable.start();

			if (time > 0) {
				holder.playingProgress.setProgress(time);
				holder.whiteLayer.setProgress(time);
			}
			holder.playingProgress.setVisibility(View.VISIBLE);
			holder.whiteLayer.setVisibility(View.VISIBLE);
			holder.whiteDot.setVisibility(View.VISIBLE);
			holder.itemView.setBackgroundResource(R.drawable.ringtone_select_playing_bg);
		}
	}

	@NonNull
	private String formatDuration(int position) {
		// The duration is read as an instant through a cleared UTC Calendar. 65000 ms gives
		// "01:05", and minutes and seconds always have two
		// digits.
		Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		instance.clear();
		instance.setTimeInMillis(items.get(position).getDuration());

		StringBuilder result = new StringBuilder();

		// Calendar.HOUR is the 12-hour field, so the hour part appears only from one hour up:
		// 3723000 ms gives "1:02:03".
		int hour = instance.get(Calendar.HOUR);
		if (hour != 0) {
			result.append(hour);
			result.append(":");
		}

		int minute = instance.get(Calendar.MINUTE);
		if (minute < 10) {
			result.append("0" + minute);
		}else {
			result.append(minute);
		}

		result.append(":");

		int second = instance.get(Calendar.SECOND);
		if (second<10) {
			result.append("0" + second);
		}else {
			result.append(second);
		}

		return result.toString();
	}

	public interface PlayStateListener {
		/**
		 * 播放状态切换
		 * @param isPlaying 是否正在播放
		 * @param position
         */
		void onPlayStateChanged(boolean isPlaying, int prePosition, int position);
	}

	/**
	 * The list must hold at least one item, because item 0 is marked selected after any earlier
	 * selection is cleared.
	 */
	public ContactRingtoneAdapter(Context context, List<AudioBean> items) {
        super(context, items);
		clearSelection();
		items.get(0).setSelect(true);
		screenWidth = DrawUtils.getScreenWidth(context);
	}

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_ringtone_for_contact_activity_item, null);
        return new ContactItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
		if (holder == null || !(holder instanceof ContactItemHolder)) {
			return;
		}
        String artist = items.get(position).getArtist();
        if (artist == null || "".equals(artist) ) {
			((ContactItemHolder) holder).artistView.setVisibility(View.GONE);
        } else {
			((ContactItemHolder) holder).artistView.setText(items.get(position).getArtist());
			((ContactItemHolder) holder).artistView.setVisibility(View.VISIBLE);
        }
        ((ContactItemHolder) holder).titleView.setText(items.get(position).getTitle());
        ((ContactItemHolder) holder).durationView.setText(formatDuration(position));

		if(position == 0) {
			((ContactItemHolder) holder).defaultTag.setVisibility(View.VISIBLE);
		} else {
			((ContactItemHolder) holder).defaultTag.setVisibility(View.GONE);
		}

		// Rebinding the playing row restores its playing look and points prePressedHolder at this
		// holder.
		if (playing && prePosition == position) {
			LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "prePressedHolder="+prePressedHolder);
			prePressedHolder = (ContactItemHolder)holder;
			updateHolder((ContactItemHolder) holder, true, position, 0);
		} else {
			updateHolder((ContactItemHolder) holder, false, position, 0);
		}
		((ContactItemHolder) holder).playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				synchronized (ContactRingtoneAdapter.this) {
					long now = System.currentTimeMillis();
					// Taps within 200 ms of the last accepted one are dropped; lastItemId holds
					// the time of that tap.
					if (now - lastItemId > 200) {
						lastItemId = now;
						// A different row stops the old one and starts this one, while the same
						// row toggles. With row 0 playing, tapping row 2 idles row 0 and starts
						// row 2, and the listener receives (true, 0, 2).
						if (prePosition != position) {
							if (prePosition != -1) {
								LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "changePrePosition");
								LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "prePressedHolder=" + prePressedHolder);
								updateHolder(prePressedHolder, false, prePosition, 0);
							}
							updateHolder((ContactItemHolder) holder, true, position, 0);
							playing = true;
						} else {
							if (playing) {
								updateHolder((ContactItemHolder) holder, false, position, 0);
							} else {
								updateHolder((ContactItemHolder) holder, true, position, 0);
							}
							playing = !playing;
						}
						if (playStateListener != null) {
							// Called before prePosition is updated, so it receives the previous
							// position.
							playStateListener.onPlayStateChanged(playing, prePosition, position);
						}
						prePosition = position;
						prePressedHolder = (ContactItemHolder) holder;
					}
				}
			}
		});
		// A row tap goes through the play button's debounce and toggle.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ContactItemHolder) holder).playButton.performClick();
			}
		});
		((ContactItemHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every item and then marks this one, so after the full redraw only one
				// radio is checked, since moreButton reads isSelect at bind time.
				clearSelection();
				items.get(position).setSelect(true);
				selectedPosition = position;
				if (selectedPosition != -1) {
					notifyItemChanged(selectedPosition, 0);
					notifyDataSetChanged();
				}
			}
		});
		((ContactItemHolder) holder).moreButton.setChecked(items.get(position).isSelect());
	}

	public void setSelectedPosition( int selectedPosition ) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Does nothing on a null or empty list.
	 */
	public void clearSelection() {
		if (items != null && items.size() > 0) {

			for (int i= 0; i< items.size(); i++ ) {
				if (items.get(i).isSelect()) {
					items.get(i).setSelect(false);
				}
			}
		}
	}

	public class ContactItemHolder extends RecyclerView.ViewHolder {
		public ImageView playButton;
		public TextView titleView;
		public TextView artistView;
		public TextView durationView;
		public ProgressBar playingProgress;
		public ProgressBar whiteLayer;
		public RadioButton moreButton;
		public TextView defaultTag;
		public RelativeLayout moreLayout;
		public ImageView whiteDot;

		public ContactItemHolder(View view) {
			super(view);
			playButton = (ImageView) view.findViewById(R.id.iv_play);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			artistView = (TextView) view.findViewById(R.id.tv_artist);
			durationView = (TextView) view.findViewById(R.id.tv_duration);
			playingProgress = (ProgressBar) view.findViewById(R.id.pb_playing);
			moreButton = (RadioButton) view.findViewById(R.id.iv_more);
			defaultTag = (TextView) view.findViewById(R.id.iv_default_tag);
			whiteLayer = (ProgressBar) view.findViewById(R.id.white_layer);
			moreLayout = (RelativeLayout) view.findViewById(R.id.rl_icon_more);
			whiteDot = (ImageView) view.findViewById(R.id.white_dot);
		}
	}
}
