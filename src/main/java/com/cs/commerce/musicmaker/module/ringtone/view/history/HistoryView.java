package com.cs.commerce.musicmaker.module.ringtone.view.history;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

import java.util.List;

public interface HistoryView {
    void updateProgress(int position, int progress);

    void updateAudio(AudioBean audio);

    void showMessage(String message);

    void showHistory(List<AudioBean> data);

    void removeItem(int position);

    void showEmptyView();

    void showLoadingView();
}
