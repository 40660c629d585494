/*
 * Click and long-click callbacks for one AudioBean, with a nested interface that reports play,
 * download progress, failure and pause for that bean.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

public interface OnAudioActionListener {
    void onAudioClick(AudioBean audioBean);

    void onAudioLongClick(AudioBean audioBean);

    interface OnDownloadListener {
        void onAudioPlay(AudioBean audioBean);

        void onDownloadProgress(AudioBean audioBean, long currentSize, int progress, String percent);

        void onDownloadFailed(AudioBean audioBean);

        void onDownloadPaused(AudioBean audioBean);
    }
}
