/*
 * Callbacks a ringtone history screen implements so that its logic can push audio lists, playback
 * progress and state, item removals, details and messages into the view.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.history;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

import java.util.List;

public interface HistoryView {
    void updateProgress(int progress);

    void showAudioDetail(AudioBean audio);

    void showMessage(String message);

    void showAudios(List<AudioBean> data);

    void notifyItemRemoved(int size, int position);

    void refreshList();

    void refreshPlaybackState();
}
