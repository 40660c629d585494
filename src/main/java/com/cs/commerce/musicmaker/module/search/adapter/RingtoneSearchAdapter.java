/*
 * Backs the ringtone search results list, where each AudioBean's layout type picks the row kind:
 * section titles, local and online audio rows, a fold/unfold row, a divider or a loading row.
 * Binding an audio row attaches click handlers that share one playback state (pressedPosition,
 * isPlaying and prePressedHolder) and switch rows between the playing and stopped looks through
 * updatePlayState. Outside callers then drive the pressed row through updateProgress,
 * setLoadingVisible and stopPlaying. They drive download feedback on a given holder through
 * showDownloadProgress, showDownloadComplete and hideDownloadViews. setAudios replaces the list,
 * and setLoadingMore turns the last position into a loading-more row.
 */
package com.cs.commerce.musicmaker.module.search.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.cs.bd.utils.DrawUtils;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.view.adapter.BaseRecyclerAdapter;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.search.SearchViewHolders;
import com.cs.commerce.musicmaker.module.search.listener.OnItemChildClickListener;
import com.cs.commerce.musicmaker.module.search.listener.OnItemClickListener;
import com.cs.commerce.musicmaker.module.search.listener.OnSelectionChangeListener;
import com.cs.commerce.musicmaker.module.search.listener.OnStateChangeListener;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifDrawable;

public class RingtoneSearchAdapter extends BaseRecyclerAdapter<AudioBean> {

    /**
     * Row kinds. value is what getItemViewType returns and is compared with
     * AudioBean.getLayoutType(), so beans must carry these numbers. Default and any unlisted
     * number fall through to the plain select-list layout in onCreateViewHolder.
     */
    public enum SearchLayoutType {
        Default(0),
        LocalFileTitle(1),
        LocalAudios(2),
        MoreLocalFiles(3),
        Divider(4),
        OnlineTitle(5),
        OnlineAudios(6),
        FirstLoading(7), //数据第一次加载
        LoadingMore(8), //加载更多数据
        ;

        public int value;

        SearchLayoutType(int value) {
            this.value = value;
        }
    }

    /**
     * Position of the row last pressed for playback, or -1 for none. Together with isPlaying it
     * decides whether a click starts a new row or toggles the current one.
     */
    protected int pressedPosition = -1;
    protected OnStateChangeListener playStateListener;
    protected boolean isPlaying;

    /**
     * Holder of the pressed row, which updateProgress, setLoadingVisible and stopPlaying change.
     * It is reassigned on each accepted click and whenever the playing position is bound again, so
     * it follows that row across holder recycling.
     */
    protected SearchViewHolders.AudioItemViewHolder prePressedHolder;

    protected OnItemChildClickListener itemActionListener;
    protected OnItemClickListener itemMoreClickListener;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * One GIF shared by every row's loading icon. It stays null if loading the resource throws.
     */
    private GifDrawable loadingDrawable;

    /**
     * Screen size is read once here: screenWidth scales the progress dot in updateProgress, and
     * screenHeight sizes the first-load row.
     */
    public RingtoneSearchAdapter(Context context) {
        super(context);
        screenWidth = DrawUtils.getScreenWidth(context);
        screenHeight = DrawUtils.getScreenHeight(context);
        try {
            loadingDrawable = new GifDrawable(context.getResources(), R.mipmap.loading);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * set onStateChangeListener
     *
     * @param listener
     */
    public void setPlayStateListener(OnStateChangeListener listener) {
        playStateListener = listener;
    }

    public void setItemActionListener(OnItemChildClickListener listener) {
        itemActionListener = listener;
    }

    public void setItemMoreClickListener(OnItemClickListener listener) {
        itemMoreClickListener = listener;
    }

    /**
     * update audio progress
     *
     * @param progress
     */
    public void updateProgress(int progress) {
        // Does nothing until a row has been pressed. Progress is on the scale set by
        // updatePlayState, where the bars' maximum is the bean's duration.
        if (prePressedHolder != null) {
            // The dot is only revealed once progress is positive, because a fresh start leaves it
            // hidden.
            if (progress > 0) {
                prePressedHolder.whiteDot.setVisibility(View.VISIBLE);
            }
            prePressedHolder.playingProgress.setProgress(progress);
            prePressedHolder.whiteLayer.setProgress(progress);
            // The dot moves across the full screen width in proportion to progress/max. With a
            // 1080 px screen, max 30000 and progress 15000 it lands at 540 px. It is then shifted
            // by 10 dp minus 4 dp, a net 6 dp, the same offset updatePlayState uses as the stopped
            // start.
            float translationX = screenWidth * progress * (float) (1.0 / prePressedHolder.playingProgress.getMax());
            int margin = DrawUtils.dip2px(4);
            prePressedHolder.whiteDot.setTranslationX(translationX - margin + DrawUtils.dip2px(10));
        }
    }

    /**
     * Restores the pressed row's stopped look, then clears the state. The next click on any row,
     * including the same one, is then treated as a new start rather than a toggle.
     */
    public void stopPlaying() {
        updatePlayState(prePressedHolder, false, pressedPosition, 0);
        isPlaying = false;
        pressedPosition = -1;
    }

    /**
     * Acts only on the pressed row: shows or hides its loading background and icon, and puts the
     * shared GIF in the icon when showing.
     */
    public void setLoadingVisible(boolean visible) {
        if (prePressedHolder != null) {
            if (visible) {
                prePressedHolder.audioLoadingBg.setVisibility(View.VISIBLE);
                prePressedHolder.audioLoadingIcon.setVisibility(View.VISIBLE);
                prePressedHolder.audioLoadingIcon.setImageDrawable(loadingDrawable);
            } else {
                prePressedHolder.audioLoadingBg.setVisibility(View.GONE);
                prePressedHolder.audioLoadingIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes any holder but casts it to an audio row holder, so callers must pass one from an audio
     * row. Shows the percentage and the square progress bar over the loading background, and hides
     * the success view and downloaded tag while downloading.
     */
    public void showDownloadProgress(final RecyclerView.ViewHolder holderParam, int progress) {
        final SearchViewHolders.AudioItemViewHolder holder = (SearchViewHolders.AudioItemViewHolder) holderParam;
        if (holder != null) {
            holder.downloadingProgressText.setText(progress + "%");
            holder.audioLoadingBg.setVisibility(View.VISIBLE);
            holder.downloadingProgressText.setVisibility(View.VISIBLE);
            holder.downloadSuccessView.setVisibility(View.GONE);
            holder.downloadedTag.setVisibility(View.GONE);
            holder.squareProgressBar.setVisibility(View.VISIBLE);
            holder.squareProgressBar.update(progress);
        }
    }

    /**
     * Swaps the progress views for the success view and the downloaded tag. After 1000 ms the
     * delayed task hides the success view and the background again, while the downloaded tag stays
     * visible. The task keeps the holder it was given, so it acts on whatever row that holder
     * shows by then.
     */
    public void showDownloadComplete(final RecyclerView.ViewHolder holderParam) {
        final SearchViewHolders.AudioItemViewHolder holder = (SearchViewHolders.AudioItemViewHolder) holderParam;
        if (holder != null) {
            holder.downloadingProgressText.setVisibility(View.GONE);
            holder.downloadedTag.setVisibility(View.VISIBLE);
            holder.downloadSuccessView.setVisibility(View.VISIBLE);
            holder.squareProgressBar.setVisibility(View.GONE);
            BackgroundExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.downloadSuccessView.setVisibility(View.GONE);
                    holder.audioLoadingBg.setVisibility(View.GONE);
                }
            }, 1000);

        }
    }

    /**
     * Hides every download view and the loading background, leaving a plain audio row.
     */
    public void hideDownloadViews(final RecyclerView.ViewHolder holderParam) {
        final SearchViewHolders.AudioItemViewHolder holder = (SearchViewHolders.AudioItemViewHolder) holderParam;
        if (holder != null) {
            holder.downloadingProgressText.setVisibility(View.GONE);
            holder.downloadedTag.setVisibility(View.GONE);
            holder.downloadSuccessView.setVisibility(View.GONE);
            holder.squareProgressBar.setVisibility(View.GONE);
            holder.audioLoadingBg.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early on a null holder, position -1 or a position past the list end, so callers can
     * pass the stored state even when nothing is pressed. A progress below 0 leaves the bars'
     * values untouched in both looks.
     */
    private void updatePlayState(SearchViewHolders.AudioItemViewHolder holder, boolean isPlaying, int position, int progress) {
        if (holder == null || position >= items.size() || position == -1) {
            return;
        }

        AudioBean audioBean = items.get(position);
        // Stopped look: tag and icons go back to their idle resources, the bars reset and the dot
        // returns to its 6 dp start. The progress views are then hidden and both backgrounds
        // cleared.
        if (!isPlaying) {
            holder.featuredTagText.setBackgroundResource(R.drawable.bg_featured_tag);
            holder.featuredTagText.setTextColor(context.getResources().getColor(R.color.select_time_view_title_ok_color));
            holder.playIcon.setImageResource(R.mipmap.ringtone_select_icon_play);
            holder.moreIcon.setImageResource(R.mipmap.feature_icon_menu_click);
            if (progress >= 0) {
                holder.playingProgress.setProgress(progress);
                holder.whiteLayer.setProgress(progress);
                holder.whiteDot.setTranslationX(DrawUtils.dip2px(6));
            }
            // Only online rows have their loading overlay hidden here. This matches the row click
            // handler, which only shows that overlay for online rows.
            if (audioBean.getLayoutType() == SearchLayoutType.OnlineAudios.value) {
                holder.audioLoadingBg.setVisibility(View.GONE);
                holder.audioLoadingIcon.setVisibility(View.GONE);
            }
            holder.playingProgress.setVisibility(View.GONE);
            holder.whiteLayer.setVisibility(View.GONE);
            holder.whiteDot.setVisibility(View.GONE);
            holder.itemView.setBackground(null);
            holder.itemLayout.setBackground(null);
        } else {
            holder.featuredTagText.setBackgroundResource(R.drawable.bg_default);
            holder.featuredTagText.setTextColor(context.getResources().getColor(R.color.ringtone_select_list_item_artist));
            holder.moreIcon.setImageResource(R.mipmap.feature_icon_menu);
            // The playing icon resource is cast to an AnimationDrawable and started here, so it
            // must be an animation-list drawable.
            holder.playIcon.setImageResource(R.drawable.bg_playing);
            ((AnimationDrawable) holder.playIcon.getDrawable()).start();
            if (audioBean != null) {
                // The bars' maximum is the bean's duration cast to int. A duration of 185000 makes
                // the bars run from 0 to 185000, the scale updateProgress values must use.
                holder.playingProgress.setMax((int) audioBean.getDuration());
                holder.whiteLayer.setMax((int) audioBean.getDuration());
            }
            if (progress >= 0) {
                holder.playingProgress.setProgress(progress);
                holder.whiteLayer.setProgress(progress);
            }
            holder.playingProgress.setVisibility(View.VISIBLE);
            holder.whiteLayer.setVisibility(View.VISIBLE);
            // On a fresh start (progress 0) the dot stays hidden until updateProgress reports a
            // positive value.
            if (progress > 0) {
                holder.whiteDot.setVisibility(View.VISIBLE);
            }
            holder.itemLayout.setBackgroundResource(R.drawable.ringtone_select_playing_bg);
        }
    }

    @NonNull
    private String formatDuration(int position) {
        // A position past the list end gives an empty string. Otherwise the duration in
        // milliseconds is read through a cleared UTC calendar: 185000 gives 0 h 3 min 5 s, shown
        // as 03:05, and 3725000 gives 1:02:05. A null bean leaves the calendar at zero, which
        // gives 00:00.
        if (position >= items.size()) {
            return "";
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        AudioBean audioBean = items.get(position);
        if (audioBean != null) {
            calendar.setTimeInMillis(audioBean.getDuration());
        }
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return (hour == 0 ? "" : hour + ":") // an hour of 0 is left out
                + (minute < 10 ? "0" + minute : minute)
                + ":" + (second < 10 ? "0" + second : second);
    }

    @Override
    public int getItemViewType(int position) {
        return position + 1 == getItemCount() && loadingMore ? SearchLayoutType.LoadingMore.value : items.get(position).getLayoutType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Local and online audio rows share one list-item layout and holder class. The two loading
        // types also share a layout and differ only in the height set when bound.
        if (viewType == SearchLayoutType.LocalFileTitle.value) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_local_title, parent, false);
            holder = new SearchViewHolders.LocalTitleViewHolder(view);
        } else if (viewType == SearchLayoutType.LocalAudios.value) {
            view = LayoutInflater.from(context).inflate(R.layout.ringtone_search_ringtones_list_item, parent, false);
            holder = new SearchViewHolders.AudioItemViewHolder(view);
        } else if (viewType == SearchLayoutType.MoreLocalFiles.value) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_more_local, parent, false);
            holder = new SearchViewHolders.MoreLocalViewHolder(view);
        } else if (viewType == SearchLayoutType.Divider.value) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_divider, parent, false);
            holder = new SearchViewHolders.BlankViewHolder(view);
        } else if (viewType == SearchLayoutType.OnlineTitle.value) {
            view = LayoutInflater.from(context).inflate(R.layout.item_search_online_title, parent, false);
            holder = new SearchViewHolders.OnlineTitleViewHolder(view);
        } else if (viewType == SearchLayoutType.OnlineAudios.value) {
            view = LayoutInflater.from(context).inflate(R.layout.ringtone_search_ringtones_list_item, parent, false);
            holder = new SearchViewHolders.AudioItemViewHolder(view);
        } else if(viewType == SearchLayoutType.FirstLoading.value){
            view = LayoutInflater.from(context).inflate(R.layout.item_search_loading, parent, false);
            holder = new SearchViewHolders.LoadingViewHolder(view);
        } else if(viewType == SearchLayoutType.LoadingMore.value){
            view = LayoutInflater.from(context).inflate(R.layout.item_search_loading, parent, false);
            holder = new SearchViewHolders.LoadingViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.ringtone_select_ringtones_list_item, parent, false);
            holder = new SearchViewHolders.AudioItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        int itemViewType = getItemViewType(position);
        if (itemViewType == SearchLayoutType.LocalAudios.value || itemViewType == SearchLayoutType.OnlineAudios.value) {
            super.onBindViewHolder(holder, position);
        } else if (itemViewType == SearchLayoutType.MoreLocalFiles.value) {
            // The fold state comes from the bean's select flag. A click reports expand only when
            // the row sits past position 4: at position 6 it reports true, at position 4 false.
            final SearchViewHolders.MoreLocalViewHolder moreLocalViewHolder = (SearchViewHolders.MoreLocalViewHolder) holder;
            AudioBean bean = items.get(position);
            if (bean != null) {
                moreLocalViewHolder.updateFoldState(bean.isSelect());
            }
            moreLocalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreLocalClickListener != null) {
                        boolean shouldExpand = position > 4;
                        moreLocalClickListener.onSelectionChanged(holder, shouldExpand);
                    }
                }
            });
        } else if(itemViewType == SearchLayoutType.FirstLoading.value){
            SearchViewHolders.LoadingViewHolder loadingViewHolder = (SearchViewHolders.LoadingViewHolder) holder;
            // dp already taken by the rows above the loading item
            int totalOccupiedHeight = 0;
            // The first-load row fills what is left of the screen: fixed dp amounts for the
            // heading rows plus 58 dp per remaining item. With a local title, a fold row and 5
            // items that is 194 + 2 × 58 = 310 dp. A fold row without a title matches no branch
            // and leaves 0 dp taken.
            boolean hasLocalFileTitle = hasLocalFileTitle();
            boolean hasMoreLocalFiles = hasMoreLocalFiles();
            if(hasLocalFileTitle && hasMoreLocalFiles){
                totalOccupiedHeight += 194;
                totalOccupiedHeight += (items.size() - 3) * 58;
            }else if(hasLocalFileTitle && !hasMoreLocalFiles){
                totalOccupiedHeight += 152;
                totalOccupiedHeight += (items.size() - 2) * 58;
            }else if(!hasLocalFileTitle && !hasMoreLocalFiles){
                totalOccupiedHeight += 104;
                totalOccupiedHeight += (items.size() - 1) * 58;
            }

            // The dp total is converted to pixels before subtracting. In the 310 dp example the
            // row becomes screenHeight minus dip2px(310) tall.
            int needShowHeight = screenHeight - DrawUtils.dip2px(totalOccupiedHeight);
            ViewGroup.LayoutParams params = loadingViewHolder.loadingLayout.getLayoutParams();
            params.height = needShowHeight;
            loadingViewHolder.loadingLayout.setLayoutParams(params);
            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
        }else if(itemViewType == SearchLayoutType.LoadingMore.value){
            // The loading-more row has a fixed 58 dp height, the same per-row amount the
            // first-load calculation counts.
            SearchViewHolders.LoadingViewHolder loadingViewHolder = (SearchViewHolders.LoadingViewHolder) holder;
            ViewGroup.LayoutParams params = loadingViewHolder.loadingLayout.getLayoutParams();
            params.height = DrawUtils.dip2px(58);
            loadingViewHolder.loadingLayout.setLayoutParams(params);
            loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
        }else if(itemViewType == SearchLayoutType.LocalFileTitle.value){
            SearchViewHolders.LocalTitleViewHolder localTitleViewHolder = (SearchViewHolders.LocalTitleViewHolder) holder;
            // Both title rows get 8 dp between their text and compound drawable.
            localTitleViewHolder.localTitleView.setCompoundDrawablePadding(DrawUtils.dip2px(8));
        }else if(itemViewType == SearchLayoutType.OnlineTitle.value){
            SearchViewHolders.OnlineTitleViewHolder onlineTitleViewHolder = (SearchViewHolders.OnlineTitleViewHolder) holder;
            onlineTitleViewHolder.onlineTitleView.setCompoundDrawablePadding(DrawUtils.dip2px(8));
        }

        // Binds every holder of the audio row class, including the Default layout, from the bean
        // at this position. The artist is set only when non-empty. Online rows show a cover loaded
        // by Glide with the default cover as placeholder and on error, and show the downloaded tag
        // only for status 3. Local rows show the header layout instead.
        if (holder !=null && holder instanceof SearchViewHolders.AudioItemViewHolder && position <= items.size()) {
            AudioBean bean = items.get(position);
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getArtist())) {
                    ((SearchViewHolders.AudioItemViewHolder) holder).artistText.setVisibility(View.VISIBLE);
                    ((SearchViewHolders.AudioItemViewHolder) holder).artistText.setText(bean.getArtist());
                }
                ((SearchViewHolders.AudioItemViewHolder) holder).titleText.setText(bean.getTitle());
                ((SearchViewHolders.AudioItemViewHolder) holder).durationText.setText(formatDuration(position));
                ((SearchViewHolders.AudioItemViewHolder) holder).moreIcon.setImageResource(R.drawable.selector_icon_more_drawable);
                ((SearchViewHolders.AudioItemViewHolder) holder).cutIcon.setVisibility(View.VISIBLE);
                if(bean.getLayoutType() == SearchLayoutType.OnlineAudios.value){
                    ((SearchViewHolders.AudioItemViewHolder) holder).headerLayout.setVisibility(View.GONE);
                    ((SearchViewHolders.AudioItemViewHolder) holder).headerContainer.setVisibility(View.VISIBLE);
                    Glide.with(context).load(bean.getPreviewUrl()).placeholder(R.mipmap.default_cover).error(R.mipmap.default_cover).into(((SearchViewHolders.AudioItemViewHolder) holder).audioCover);
                    if (bean.getStatus() == 3) {
                        ((SearchViewHolders.AudioItemViewHolder) holder).downloadedTag.setVisibility(View.VISIBLE);
                    } else {
                        ((SearchViewHolders.AudioItemViewHolder) holder).downloadedTag.setVisibility(View.GONE);
                    }
                }else{
                    ((SearchViewHolders.AudioItemViewHolder) holder).headerLayout.setVisibility(View.VISIBLE);
                    ((SearchViewHolders.AudioItemViewHolder) holder).headerContainer.setVisibility(View.GONE);
                }
            }

            // Rebinding the playing position makes this holder the pressed one again, so later
            // progress and loading calls reach the row now on screen. Every other audio row is
            // forced into the stopped look, clearing playing visuals left on a recycled holder.
            if (isPlaying && pressedPosition == position) {
                LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "prePressedHolder=" + prePressedHolder);
                prePressedHolder = (SearchViewHolders.AudioItemViewHolder) holder;
                updatePlayState((SearchViewHolders.AudioItemViewHolder) holder, true, position, 0);
            } else {
                updatePlayState((SearchViewHolders.AudioItemViewHolder) holder, false, position, 0);
            }

            ((SearchViewHolders.AudioItemViewHolder) holder).moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more icon reports to itemActionListener with the holder, the view and
                    // the position.
                    if (itemActionListener != null) {
                        itemActionListener.onItemChildClick(holder, v, position);
                    }
                }
            });
            ((SearchViewHolders.AudioItemViewHolder) holder).cutIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cut icon reports to itemMoreClickListener with only the view and the
                    // position.
                    if (itemMoreClickListener != null) {
                        itemMoreClickListener.onItemClick(v, position);
                    }
                }
            });

            ((SearchViewHolders.AudioItemViewHolder) holder).playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are serialized on the adapter and debounced. lastItemId holds the
                    // time of the last accepted click, so any play-icon or row click within 200 ms
                    // of it, on any row, is dropped.
                    synchronized (RingtoneSearchAdapter.this) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastItemId > 200) {
                            lastItemId = curTime;
                        } else {
                            return;
                        }

                        // A different row stops the previously pressed one, if any, and starts
                        // this one. The same row toggles. For example, with row 2 playing, a click
                        // on row 5 stops 2, starts 5 and reports (true, 2, 5).
                        if (pressedPosition != position) {
                            if (pressedPosition != -1) {
                                LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "changePrePosition");
                                LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "prePressedHolder=" + prePressedHolder);
                                updatePlayState(prePressedHolder, false, pressedPosition, 0);
                            }
                            updatePlayState((SearchViewHolders.AudioItemViewHolder) holder, true, position, 0);
                            isPlaying = true;
                        } else {
                            if (isPlaying) {
                                updatePlayState((SearchViewHolders.AudioItemViewHolder) holder, false, position, 0);
                            } else {
                                updatePlayState((SearchViewHolders.AudioItemViewHolder) holder, true, position, 0);
                            }
                            isPlaying = !isPlaying;
                        }

                        // The listener gets pressedPosition before it is overwritten below, so it
                        // receives the old and the new position; after a toggle the two are equal.
                        if (playStateListener != null) {
                            playStateListener.onStateChanged(isPlaying, pressedPosition, position);
                        }

                        pressedPosition = position;
                        prePressedHolder = (SearchViewHolders.AudioItemViewHolder) holder;
                    }
                }
            });

            ((SearchViewHolders.AudioItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same state machine as the play icon, sharing the same debounce time, with
                    // two differences. Starting an online row also shows its loading overlay,
                    // which stays until setLoadingVisible(false) or a stop hides it. The result
                    // goes to the inherited listener instead of playStateListener.
                    synchronized (RingtoneSearchAdapter.this) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastItemId > 200) {
                            lastItemId = curTime;
                        } else {
                            return;
                        }

                        if (pressedPosition != position) {
                            if (pressedPosition != -1) {
                                LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "changePrePosition");
                                LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "prePressedHolder=" + prePressedHolder);
                                updatePlayState(prePressedHolder, false, pressedPosition, 0);
                            }
                            updatePlayState((SearchViewHolders.AudioItemViewHolder) holder, true, position, 0);
                            if (bean != null && bean.getLayoutType() == SearchLayoutType.OnlineAudios.value) {
                                ((SearchViewHolders.AudioItemViewHolder) holder).audioLoadingBg.setVisibility(View.VISIBLE);
                                ((SearchViewHolders.AudioItemViewHolder) holder).audioLoadingIcon.setVisibility(View.VISIBLE);
                                ((SearchViewHolders.AudioItemViewHolder) holder).audioLoadingIcon.setImageDrawable(loadingDrawable);
                            }
                            isPlaying = true;
                        } else {
                            if (isPlaying) {
                                updatePlayState((SearchViewHolders.AudioItemViewHolder) holder, false, position, 0);
                            } else {
                                updatePlayState((SearchViewHolders.AudioItemViewHolder) holder, true, position, 0);
                                if (bean != null && bean.getLayoutType() == SearchLayoutType.OnlineAudios.value) {
                                    ((SearchViewHolders.AudioItemViewHolder) holder).audioLoadingBg.setVisibility(View.VISIBLE);
                                    ((SearchViewHolders.AudioItemViewHolder) holder).audioLoadingIcon.setVisibility(View.VISIBLE);
                                    ((SearchViewHolders.AudioItemViewHolder) holder).audioLoadingIcon.setImageDrawable(loadingDrawable);
                                }
                            }
                            isPlaying = !isPlaying;
                        }

                        if (listener != null) {
                            listener.onStateChanged(isPlaying, pressedPosition, position);
                        }

                        pressedPosition = position;
                        prePressedHolder = (SearchViewHolders.AudioItemViewHolder) holder;
                    }
                }
            });
        }
    }

    private OnSelectionChangeListener moreLocalClickListener;

    public void setMoreLocalClickListener(OnSelectionChangeListener listener) {
        moreLocalClickListener = listener;
    }

    private boolean hasLocalFileTitle(){
        // Scans for any LocalFileTitle bean, skipping null entries; a null list counts as none.
        if(items != null){
            for(int i = 0; i < items.size(); i++){
                AudioBean audioBean = items.get(i);
                if(audioBean != null){
                    if(audioBean.getLayoutType() == SearchLayoutType.LocalFileTitle.value){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean hasMoreLocalFiles(){
        // The same scan, for a MoreLocalFiles bean.
        if(items != null){
            for(int i = 0; i < items.size(); i++){
                AudioBean audioBean = items.get(i);
                if(audioBean != null){
                    if(audioBean.getLayoutType() == SearchLayoutType.MoreLocalFiles.value){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setAudios(List<AudioBean> audios) {
        // Keeps the given list rather than a copy and redraws every row. pressedPosition is not
        // reset, so it now refers to that index in the new list.
        this.items = audios;
        notifyDataSetChanged();
    }

    private boolean loadingMore;

    /**
     * Only stores the flag; the last row changes type the next time the list is redrawn.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    private boolean showProgress;

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
