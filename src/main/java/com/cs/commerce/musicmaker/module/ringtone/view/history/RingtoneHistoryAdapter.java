/*
 * Lists AudioBean items in a RecyclerView, with each row showing a title, an optional artist, a
 * formatted duration, a play toggle and a more button. The adapter tracks a single active row
 * through playingPosition and playingHolder. Tapping a play icon stops the previously active row,
 * flips the tapped bean's playing flag and reports onPlay or onStop to the
 * OnHistoryActionListener. updateProgress then moves that row's bar as the player reports
 * positions. stopAll clears every bean and rebinds all rows.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.history;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.util.LogUtil;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RingtoneHistoryAdapter extends BaseRecyclerAdapter<AudioBean> {

    /**
     * Receives play, stop and more taps. It may be null, in which case taps only change the beans
     * and the row looks.
     */
    protected OnHistoryActionListener listener2;
    /**
     * Holder of the row last toggled. It is used to reset that row's look when another row starts,
     * and to move its progress bar. RecyclerView can rebind it to another position, which is why
     * updateProgress checks its adapter position.
     */
    protected HistoryViewHolder playingHolder;
    /**
     * Index into items of the row last toggled, or -1 for none. It stays set after a second tap
     * stops that row, and only stopAll returns it to -1.
     */
    protected int playingPosition = -1;
    /**
     * Set true when a tap starts a row and false when a tap or stopAll stops one.
     */
    protected boolean isPlaying;

    public RingtoneHistoryAdapter(Context context, List<AudioBean> items) {
        super(context, items);
    }

    public void setHistoryActionListener(OnHistoryActionListener listener) {
        this.listener2 = listener;
    }

    public void onPlaybackStopped(int position) {
    }

    /**
     * Resets each non-null bean to stopped at position 0 and forgets the active row.
     * notifyDataSetChanged then rebinds every row to its idle look. playingHolder keeps its value,
     * but updateProgress returns early because playingPosition is -1.
     */
    public void stopAll() {
        for (AudioBean item : items) {
            if (item != null) {
                item.setmIsPlaying(false);
                item.setCurrentPosition(0);
            }
        }
        isPlaying = false;
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Moves the playing row's progress bar to the player's position, in ms.
     */
    public void updateProgress(int progress) {
        // Guards against having no active row, and against an index left beyond the end after the
        // list shrank, which would make items.get throw.
        if (playingPosition == -1 || playingPosition >= items.size()) {
            return;
        }
        AudioBean audioBean = items.get(playingPosition);
        // The position is stored on the bean even when no visible holder shows that row.
        audioBean.setCurrentPosition(progress);
        // A recycled holder now bound to a different position must not receive this row's
        // progress.
        if (playingHolder != null && playingHolder.getAdapterPosition() == playingPosition) {
            // The bar's maximum is the bean duration cast to int. For example, a duration of 30000
            // with progress 15000 fills half the bar.
            playingHolder.progressBar.setMax((int) audioBean.getDuration());
            playingHolder.progressBar.setProgress(progress);
        }
    }

    /**
     * Switches a row between the idle icon with no background and the animated playing icon with a
     * highlight. A null holder is tolerated because playingHolder may not be set yet.
     */
    private void updateItemState(HistoryViewHolder holder, boolean playing, int position) {
        items.get(position).getCurrentPosition();
        if (holder != null) {
            if (!playing) {
                holder.playIcon.setImageResource(R.drawable.ringtone_select_list_item_play_selector);
                holder.itemView.setBackground(null);
            } else {
                // The playing drawable is cast to AnimationDrawable and started, so this resource
                // has to inflate as an animation-list or the cast throws.
                holder.playIcon.setImageResource(R.drawable.bg_playing);
                ((AnimationDrawable) holder.playIcon.getDrawable()).start();
                holder.itemView.setBackgroundResource(R.drawable.ringtone_select_playing_bg);
            }
        }
    }

    @NonNull
    private String formatDuration(int position) {
        // Reads the duration in ms as a UTC instant from the epoch, so no local offset shifts the
        // fields. For example, 75000 ms gives "01:15" and 3725000 ms gives "1:02:05". The hour
        // appears only when non-zero, and minutes and seconds are always padded to two digits.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.setTimeInMillis(items.get(position).getDuration());
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        StringBuilder stringBuilder = new StringBuilder();
        if (hour != 0) {
            stringBuilder.append(hour).append(":");
        }
        if (minute < 10) {
            stringBuilder.append("0" + minute);
        } else {
            stringBuilder.append(minute);
        }
        stringBuilder.append(":");

        if (second < 10) {
            stringBuilder.append("0" + second);
        } else {
            stringBuilder.append(second);
        }
        return stringBuilder.toString();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the row's root are not applied, and
        // RecyclerView gives the row default layout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.ringtone_history_cutted_list_item, null);
        return new HistoryViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder != null && holder instanceof HistoryViewHolder) {
            String artist = items.get(position).getArtist();
            // A null or empty artist hides that line so the row collapses.
            if (artist != null && !"".equals(artist)) {
                ((HistoryViewHolder) holder).artistView.setText(items.get(position).getArtist());
                ((HistoryViewHolder) holder).artistView.setVisibility(View.VISIBLE);
            } else {
                ((HistoryViewHolder) holder).artistView.setVisibility(View.GONE);
            }
            ((HistoryViewHolder) holder).titleView.setText(items.get(position).getTitle());
            ((HistoryViewHolder) holder).durationView.setText(formatDuration(position));
            // Holders are recycled, so each bind restores the idle or playing look from the bean's
            // own flag.
            if (items.get(position).ismIsPlaying()) {
                updateItemState(((HistoryViewHolder)holder), true, position);
            } else {
                updateItemState(((HistoryViewHolder)holder), false, position);
            }

            ((HistoryViewHolder) holder).playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "onClick");
                    long currentTime = System.currentTimeMillis();
                    // A tap within 200 ms of the last accepted one is dropped, and lastItemId
                    // holds the time of that accepted tap. For example, taps at 1000 and 1150 ms
                    // count once, while a tap at 1300 ms counts again.
                    if (currentTime - lastItemId > 200) {
                        lastItemId = currentTime;
                        AudioBean audioBean = items.get(position);
                        if (playingPosition != position) {
                            //停止正在播放的
                            if (playingPosition != position && playingPosition != -1) {
                                //如果不是点击的当前这首歌，肯定是要停止之前那首歌的
                                items.get(playingPosition).setmIsPlaying(false);
                                // Resets the earlier row's progress, then restyles it through
                                // playingHolder.
                                items.get(playingPosition).setCurrentPosition(0);
                                updateItemState(playingHolder, false, playingPosition);
                            }
                        }
                        //开始播放或者停止
                        if (audioBean.ismIsPlaying()) {
                            // A second tap on the active row stops it, returns its progress to 0
                            // and tells the listener onStop.
                            isPlaying = false;
                            audioBean.setmIsPlaying(false);
                            audioBean.setCurrentPosition(0);
                            if (listener2 != null) {
                                listener2.onStop(position);
                            }
                            updateItemState(((HistoryViewHolder) holder), false, position);
                        } else {
                            // Otherwise the row starts from position 0 and the listener gets
                            // onPlay, so the owner can start the player.
                            isPlaying = true;
                            audioBean.setmIsPlaying(true);
                            audioBean.setCurrentPosition(0);
                            if (listener2 != null) {
                                listener2.onPlay(position);
                            }
                            updateItemState(((HistoryViewHolder) holder), true, position);
                        }
                        // The tapped row is remembered in either branch. The next tap on a
                        // different row then knows which row to stop, and updateProgress knows
                        // which bar to move.
                        playingPosition = position;
                        playingHolder = (HistoryViewHolder) holder;
                    }
                }
            });

            ((HistoryViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        // Forwards the position captured when this row was bound.
                        listener2.onMore(position);
                    }
                }
            });
        }
    }

    /**
     * Each callback receives the index into items that was captured at bind time.
     */
    public interface OnHistoryActionListener {
        void onPlay(int position);

        void onStop(int position);

        void onMore(int position);
    }

    /**
     * Caches the row's child views, which are looked up once when the holder is created.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView playIcon;
        public ProgressBar progressBar;
        public TextView titleView;
        public TextView durationView;
        public ImageView moreButton;
        public TextView artistView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            playIcon = itemView.findViewById(R.id.iv_play);
            titleView = itemView.findViewById(R.id.tv_title);
            artistView = itemView.findViewById(R.id.tv_artist);
            durationView = itemView.findViewById(R.id.tv_duration);
            progressBar = itemView.findViewById(R.id.pb_playing);
            moreButton = itemView.findViewById(R.id.iv_more);
        }

    }
}
