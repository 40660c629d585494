/*
 * Shows a list of audio items for picking a ringtone, with a play toggle, a more button and an
 * optional tag on each row. Binding fills each row and installs click handlers that share
 * prePosition, playing and prePressedHolder with resetPlayback, refreshPlaying and updateProgress.
 * Rows are redrawn through updateHolder's three states. Play taps report to
 * PlayStateChangeListener, row taps report to the base class listener, and more taps go to
 * ItemMoreListener. mode picks the more icon, featureEnabled makes a new playback start in the
 * pre-loading state, and clickOpensMore sends row taps to the more button.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.select;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class RingtoneSelectAdapter extends BaseRecyclerAdapter<AudioBean> {
	/**
	 * Values for mode. updateHolder shows the menu icon only for MODE_MENU and the cut icon for
	 * any other value.
	 */
	public static int MODE_MENU = 0;
	public static int MODE_CUT = 1;
	public static int MODE_OTHER = 2;
	protected int prePosition = -1;
	protected boolean playing;
	protected RingtoneItemHolder prePressedHolder;
	protected PlayStateChangeListener playStateListener;
	protected ItemMoreListener itemMoreListener;
	protected int mode = MODE_MENU;
	/**
	 * The tag is shown only when this is true and the item has a non-empty ringtone tag.
	 */
	protected boolean ringtoneTagEnabled;
	private int screenWidth;
	/**
	 * When true, play taps show the pre-loading spinner (state 3) instead of the playing look.
	 */
	private boolean featureEnabled;
	private boolean clickOpensMore;

	public RingtoneSelectAdapter(Context context, List<AudioBean> items) {
        super(context, items);
		screenWidth = DrawUtils.getScreenWidth(context);
	}

	public boolean getRingtoneTagEnabled() {
		return ringtoneTagEnabled;
	}

	public void setRingtoneTagEnabled(boolean enabled) {
		this.ringtoneTagEnabled = enabled;
	}

	public void setFeatureEnabled(boolean enabled) {
		this.featureEnabled = enabled;
	}

	public void setClickOpensMore(boolean enabled) {
		this.clickOpensMore = enabled;
	}

	/**
	 * Replaces the list and redraws every row; the playback fields keep their values.
	 */
	public void setData(List<AudioBean> data) {
		items = data;
		notifyDataSetChanged();
	}

	public void setPlayStateListener(PlayStateChangeListener listener) {
		this.playStateListener = listener;
	}

	public interface ItemMoreListener {
		void onMoreClick(View v, int position);
	}

	public void setItemMoreListener(ItemMoreListener listener) {
		this.itemMoreListener = listener;
	}

	/**
	 * 刷新进度条
	 * @param time  当前歌曲的进度
     */
	public void updateProgress(int time) {
		if (prePressedHolder != null) {
			prePressedHolder.playingProgress.setProgress(time);
			prePressedHolder.whiteLayer.setProgress(time);

			// With width 1080, time 10000 and max 40000, dotX is 270, and the dot is placed 4 dp
			// to the left of it. The max comes from the state 1 branch of updateHolder.
			float dotX = ((float) screenWidth * time) * (float) (1.0 / prePressedHolder.playingProgress.getMax());
			int dotWidth = DrawUtils.dip2px(4);
			prePressedHolder.whiteDot.setTranslationX(dotX - dotWidth);
		}
	}

	/**
	 * Idles the last-pressed row and clears the state. When nothing has been played, the holder is
	 * null or the position is -1, and updateHolder does nothing.
	 */
	public void resetPlayback(){
		updateHolder(prePressedHolder, 2, prePosition, 0);
		playing = false;
		prePosition = -1;
	}

	/**
	 * Gives the last-pressed row the playing look, which also swaps the pre-loading spinner back
	 * for the play button; playing is left unchanged.
	 */
	public void refreshPlaying(){
		updateHolder(prePressedHolder, 1, prePosition, 0);
	}


	/**
	 *
	 * @param holder
	 * @param state  1：playing  2：stopped  other：preLoading
     * @param position
     * @param time
     */
	public void updateHolder(RingtoneItemHolder holder, int state , int position, int time) {
		// An out-of-range position or -1 makes the call do nothing, so a prePosition that no
		// longer fits the list after setData causes no redraw.
		if(holder == null || position >= (items.size()) || position == -1) {
			return;
		}
		AudioBean audioBean = items.get(position);
		if( state == 2 ) {
			// Only the pre-loading state hides the play button, so the spinner is swapped back
			// only when it is showing.
			if ( holder.playButton.getVisibility() == View.GONE ) {
				holder.playButton.setVisibility(View.VISIBLE);
				holder.preLoadingProgress.setVisibility(View.GONE);
			}
			holder.featuredTag.setBackgroundResource(R.drawable.bg_featured_tag);
			holder.featuredTag.setTextColor(context.getResources().getColor(R.color.select_time_view_title_ok_color));
			holder.artistView.setTextColor(context.getResources().getColor(R.color.ringtone_select_list_item_artist));
			holder.durationView.setTextColor(context.getResources().getColor(R.color.ringtone_select_list_item_artist));
			holder.playButton.setImageResource(R.drawable.ringtone_select_list_item_play_selector);
			// MODE_MENU gets the menu icon, and every other mode gets the cut icon.
			if(mode == MODE_MENU) {
				holder.moreButton.setImageResource(R.mipmap.feature_icon_menu_click);
			} else {
				holder.moreButton.setImageResource(R.mipmap.feature_icon_cut);
			}

			if (time > 0) {
				holder.playingProgress.setProgress(time);
				holder.whiteLayer.setProgress(time);
			}
			holder.playingProgress.setVisibility(View.GONE);
			holder.whiteLayer.setVisibility(View.GONE);
			holder.whiteDot.setVisibility(View.GONE);
			holder.itemView.setBackgroundDrawable(null);
			holder.itemLayout.setBackgroundDrawable(null);

		} else if(state == 1) {
			if ( holder.playButton.getVisibility() == View.GONE ) {
				holder.playButton.setVisibility(View.VISIBLE);
				holder.preLoadingProgress.setVisibility(View.GONE);
			}
			holder.featuredTag.setBackgroundResource(R.drawable.bg_default);
			holder.featuredTag.setTextColor(Color.parseColor("#b3ffffff"));
			holder.artistView.setTextColor(context.getResources().getColor(R.color.ringtone_select_list_item_artist_playing));
			holder.durationView.setTextColor(context.getResources().getColor(R.color.ringtone_select_list_item_artist_playing));

			if( mode == MODE_MENU ) {
				holder.moreButton.setImageResource(R.mipmap.feature_icon_menu);
			} else {
				holder.moreButton.setImageResource(R.mipmap.feature_icon_cut);
			}

			holder.playButton.setImageResource(R.drawable.bg_playing);
			AnimationDrawable animationDrawable = (AnimationDrawable) holder.playButton.getDrawable();
			animationDrawable.start();
			if(audioBean != null) {
				// The bar maximum is the duration, so updateProgress can map progress to the
				// screen width.
				holder.playingProgress.setMax((int) audioBean.getDuration());
				holder.whiteLayer.setMax((int) audioBean.getDuration());
			}

			if (time > 0) {
				holder.playingProgress.setProgress(time);
				holder.whiteLayer.setProgress(time);
			}
			holder.playingProgress.setVisibility(View.VISIBLE);
			holder.whiteLayer.setVisibility(View.VISIBLE);
			holder.whiteDot.setVisibility(View.VISIBLE);
			holder.itemLayout.setBackgroundResource(R.drawable.ringtone_select_playing_bg);
		} else {
			// Pre-loading changes only the play button and the spinner; colors, bars and
			// background keep their previous look.
			holder.playButton.setVisibility(View.GONE);
			holder.preLoadingProgress.setVisibility(View.VISIBLE);
		}
	}

	@NonNull
	private String formatDuration(int position) {
		// An out-of-range position gives an empty string. A null item leaves the calendar cleared
		// at zero, which gives "00:00".
		if(position >= items.size()) {
			return "";
		}
		Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		instance.clear();
		AudioBean audioBean = items.get(position);
		if(audioBean !=null ) {
			instance.setTimeInMillis(audioBean.getDuration());
		}

		StringBuilder result = new StringBuilder();

		// HOUR is the 12-hour field, so the hour prefix appears only from one hour up: 3723000 ms
		// gives "1:02:03".
		int hour = instance.get(Calendar.HOUR);
		if (hour != 0) {
			result.append(hour);
			result.append(":");
		}

		// Minutes and seconds always have two digits; 65000 ms gives "01:05".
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

	public interface PlayStateChangeListener {
		/**
		 * 播放状态切换
		 * @param isPlaying 是否正在播放
		 * @param position
         */
		void onPlayStateChanged(boolean isPlaying, int prePosition, int position);
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ringtone_select_ringtones_list_item, null);
		return new RingtoneItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
		if ((holder == null) || !(holder instanceof RingtoneItemHolder) || position > items.size()) {
			return;
		}
		AudioBean audioBean = items.get(position);
		if(audioBean != null) {
			if (!TextUtils.isEmpty(audioBean.getArtist())) {
				((RingtoneItemHolder) holder).artistView.setVisibility(View.VISIBLE);
				((RingtoneItemHolder) holder).artistView.setText(audioBean.getArtist() + " / ");
			} else {
				((RingtoneItemHolder) holder).artistView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(audioBean.getRingtoneTag()) && getRingtoneTagEnabled()) {
				((RingtoneItemHolder) holder).featuredTag.setVisibility(View.VISIBLE);
				((RingtoneItemHolder) holder).featuredTag.setText(audioBean.getRingtoneTag());
			} else {
				((RingtoneItemHolder) holder).featuredTag.setVisibility(View.GONE);
			}
			((RingtoneItemHolder) holder).titleView.setText(audioBean.getTitle());
			((RingtoneItemHolder) holder).durationView.setText(formatDuration(position));
			// At bind time only MODE_CUT gets the cut icon; the updateHolder call below then sets
			// the icon again from mode.
			if(mode == MODE_CUT) {
				((RingtoneItemHolder) holder).moreButton.setImageResource(R.mipmap.feature_icon_cut);
			} else {
				((RingtoneItemHolder) holder).moreButton.setImageResource(R.mipmap.feature_icon_menu_click);
			}
		}
		// Rebinding the playing row restores its playing look and points prePressedHolder at this
		// holder.
		if (playing && prePosition == position) {
			LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "prePressedHolder="+prePressedHolder);
			prePressedHolder = (RingtoneItemHolder)holder;
			updateHolder((RingtoneItemHolder) holder, 1, position, 0);
		} else {
			updateHolder((RingtoneItemHolder) holder, 2, position, 0);
		}
		((RingtoneItemHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// itemMoreListener must be set before any more tap, and it receives the bound
				// position.
				itemMoreListener.onMoreClick(view, position);
			}
		});

		((RingtoneItemHolder) holder).playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				synchronized (RingtoneSelectAdapter.this) {
					long now = System.currentTimeMillis();
					// Taps within 200 ms of the last accepted one are dropped, and lastItemId is
					// shared with the row-tap handler.
					if (now - lastItemId > 200) {
						lastItemId = now;
						if (prePosition != position) {
							if (prePosition != -1) {
								LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "changePrePosition");
								LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "prePressedHolder=" + prePressedHolder);
								updateHolder(prePressedHolder, 2, prePosition, 0);
							}
							// A new row starts in state 3 when featureEnabled is set;
							// refreshPlaying later switches it to the playing look.
							updateHolder((RingtoneItemHolder) holder, featureEnabled ? 3 : 1, position, 0);
							playing = true;
						} else {
							if (playing) {
								updateHolder((RingtoneItemHolder) holder, 2, position, 0);
							} else {
								updateHolder((RingtoneItemHolder) holder, featureEnabled ? 3 : 1, position, 0);
							}
							playing = !playing;
						}
						if (playStateListener != null) {
							// Called before prePosition is updated, so it receives the previous
							// position. With row 1 playing, tapping row 4 sends (true, 1, 4).
							playStateListener.onPlayStateChanged(playing, prePosition, position);
						}
						prePosition = position;
						prePressedHolder = (RingtoneItemHolder) holder;
					}
				}
			}
		});

		((RingtoneItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				synchronized (RingtoneSelectAdapter.this) {
					// With clickOpensMore, a row tap acts as the more button. Otherwise it runs
					// the same toggle as the play button but reports through the base listener.
					if (clickOpensMore) {
						((RingtoneItemHolder) holder).moreButton.performClick();
					} else {
						long now = System.currentTimeMillis();
						if (now - lastItemId > 200) {
							lastItemId = now;
							if (prePosition != position) {
								if (prePosition != -1) {
									LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "changePrePosition");
									LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "prePressedHolder=" + prePressedHolder);
									updateHolder(prePressedHolder, 2, prePosition, 0);
								}
								updateHolder((RingtoneItemHolder) holder, featureEnabled ? 3 : 1, position, 0);
								playing = true;
							} else {
								if (playing) {
									updateHolder((RingtoneItemHolder) holder, 2, position, 0);
								} else {
									updateHolder((RingtoneItemHolder) holder, featureEnabled ? 3 : 1, position, 0);
								}
								playing = !playing;
							}
							if (listener != null) {
								listener.onStateChanged(playing, prePosition, position);
							}
							prePosition = position;
							prePressedHolder = (RingtoneItemHolder) holder;
						}
					}
				}
			}
		});
	}

	/**
	 * Affects only rows drawn later; no redraw is requested.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public class RingtoneItemHolder extends RecyclerView.ViewHolder {
		public ImageView playButton; // play button
		public TextView titleView; //title
		public TextView artistView; //artists
		public TextView durationView;  //time
		public ProgressBar playingProgress;
		public ImageView moreButton;
		public ProgressBar whiteLayer;
		public ProgressBar preLoadingProgress;
		public RelativeLayout itemLayout;  //all
		public TextView featuredTag;
		public ImageView whiteDot;

		public RingtoneItemHolder(View view) {
			super(view);
			this.playButton = (ImageView) view.findViewById(R.id.iv_play);
			this.titleView = (TextView) view.findViewById(R.id.tv_title);
			this.artistView = (TextView) view.findViewById(R.id.tv_artist);
			this.durationView = (TextView) view.findViewById(R.id.tv_duration);
			this.playingProgress = (ProgressBar) view.findViewById(R.id.pb_playing);
			this.moreButton = (ImageView) view.findViewById(R.id.iv_more);
			this.whiteLayer = (ProgressBar) view.findViewById(R.id.white_layer);
			this.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
			this.featuredTag = (TextView) view.findViewById(R.id.tv_featured_tag);
			this.whiteDot = (ImageView) view.findViewById(R.id.white_dot);
			this.preLoadingProgress = (ProgressBar) view.findViewById(R.id.progressbar_pre_loading);
		}
	}

	/**
	 * Renames the item at the position only when the ids match, so a position that now holds
	 * another item is left alone; when they match, that row is redrawn.
	 */
	public void updateTitle(int position ,AudioBean rAudioBean){
		AudioBean audioBean = items.get(position);
		if(audioBean == null || rAudioBean == null ) {
			return;
		}
		if(audioBean.getId() == rAudioBean.getId()) {
			audioBean.setTitle(rAudioBean.getTitle());
			notifyItemChanged(position);
		}
	}
}
