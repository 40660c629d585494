/*
 * Holds the RecyclerView view holders for the rows of the search list: a loading spinner, online
 * and local section titles, a blank spacer, a fold/unfold toggle for local results and the audio
 * item row. Each holder looks up its child views once in its constructor, so the adapter can bind
 * rows through public fields without repeated findViewById calls. The holders keep no state beyond
 * these view references, apart from the label and arrow that updateFoldState sets.
 */
package com.cs.commerce.musicmaker.module.search;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.utils.DrawUtils;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.module.search.view.DownloadAudioSquareProgressBar;
import com.cs.commerce.musicmaker.module.search.view.DrawHookView;

public class SearchViewHolders {
    /**
     * Row shown while more results load; it exposes the spinner and its container so the adapter
     * can show or hide them.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;//加载进度条
        public RelativeLayout loadingLayout;//加载进度条所在的布局

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            loadingLayout = (RelativeLayout) itemView.findViewById(R.id.rl_loading);
        }
    }

    /**
     * Header row above the online results; the adapter sets its title text.
     */
    public static class OnlineTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView onlineTitleView;

        public OnlineTitleViewHolder(View itemView) {
            super(itemView);
            onlineTitleView = (TextView) itemView.findViewById(R.id.tv_online_title);
        }
    }

    /**
     * Row with no bound views; only the layout it is given matters.
     */
    public static class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Toggle row under the local results that switches between showing part of them and all of
     * them.
     */
    public static class MoreLocalViewHolder extends RecyclerView.ViewHolder {
        public TextView moreLocalView;//Fold all / Unfold all

        public MoreLocalViewHolder(View itemView) {
            super(itemView);
            moreLocalView = (TextView) itemView.findViewById(R.id.tv_more_local);
        }

        /**
         * true shows the fold-all label with an up arrow and false shows unfold-all with a down
         * arrow; both put the icon to the right of the text with an 8 dp gap converted to pixels.
         */
        public void updateFoldState(boolean isPreviewState) {
            if (isPreviewState) {
                moreLocalView.setText(AppApplication.getContext().getString(R.string.fold_all));
                //设置向上的箭头
                Drawable drawable = AppApplication.getContext().getResources().getDrawable(R.mipmap.up_arrow_icon);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                moreLocalView.setCompoundDrawablePadding(DrawUtils.dip2px(8));
                moreLocalView.setCompoundDrawables(null, null, drawable, null);

            } else {
                moreLocalView.setText(AppApplication.getContext().getString(R.string.unfold_all));
                //设置向下的箭头
                Drawable drawable = AppApplication.getContext().getResources().getDrawable(R.mipmap.down_arrow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                moreLocalView.setCompoundDrawablePadding(DrawUtils.dip2px(8));
                moreLocalView.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    /**
     * Header row above the local results.
     */
    public static class LocalTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView localTitleView;

        public LocalTitleViewHolder(View itemView) {
            super(itemView);
            localTitleView = (TextView) itemView.findViewById(R.id.tv_local_title);
        }
    }

    /**
     * Row for one audio entry, covering playback, the featured tag and download progress;
     * findViewById gives null for any id missing from the passed view, so the adapter can use only
     * the fields its layout provides.
     */
    public static class AudioItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout headerContainer;
        public ImageView audioCover;//歌曲封面
        public LinearLayout headerLayout;//头部布局
        public ImageView playIcon;//播放图标
        public TextView titleText;//歌曲名
        public TextView artistText;//歌手名
        public TextView durationText;//歌曲时长
        public ProgressBar playingProgress;//播放进度圈
        public ImageView moreIcon;//歌曲右边的三个点
        public RelativeLayout itemLayout;// 整个item

        public TextView featuredTagText; //"featued"
        public ImageView whiteDot;//用于分隔"featued" 与 "歌手名"
        public ImageView cutIcon;//剪切图标

        /**
         * Found by the id white_layer and cast to ProgressBar, so that view in the layout must be
         * a ProgressBar or a subclass.
         */
        public ProgressBar whiteLayer;//半透明图层

        public ImageView downloadedTag;//歌曲被下载标识
        public ImageView audioLoadingBg;//歌曲下载loading动画背景
        public ImageView audioLoadingIcon;//歌曲下载loading动画图标
        public TextView downloadingProgressText;//下载进度
        public DrawHookView downloadSuccessView;//下载成功标识
        public DownloadAudioSquareProgressBar squareProgressBar;//外围正方形包围，提示下载进度

        public AudioItemViewHolder(View itemView) {
            super(itemView);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.ll_header);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            artistText = (TextView) itemView.findViewById(R.id.tv_artist);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration);
            playingProgress = (ProgressBar) itemView.findViewById(R.id.pb_playing);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
            whiteLayer = (ProgressBar) itemView.findViewById(R.id.white_layer);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);

            featuredTagText = (TextView) itemView.findViewById(R.id.tv_featured_tag);
            whiteDot = (ImageView) itemView.findViewById(R.id.white_dot);
            cutIcon = (ImageView) itemView.findViewById(R.id.iv_cut_icon);
            headerContainer = (RelativeLayout) itemView.findViewById(R.id.rl_header);
            audioCover = (ImageView) itemView.findViewById(R.id.iv_audio_cover);

            audioLoadingBg = (ImageView) itemView.findViewById(R.id.bg_audio_loading);
            audioLoadingIcon = (ImageView) itemView.findViewById(R.id.iv_audio_loading);
            downloadedTag = (ImageView) itemView.findViewById(R.id.iv_downloaded_tag);
            downloadingProgressText = (TextView) itemView.findViewById(R.id.tv_downloading_progress);
            downloadSuccessView = (DrawHookView) itemView.findViewById(R.id.iv_download_success);
            // Cast to the custom square progress bar, so the pb_square view must be declared with
            // that class in the layout.
            squareProgressBar=(DownloadAudioSquareProgressBar)itemView.findViewById(R.id.pb_square);


        }
    }
}
