/*
 * Paired callbacks for an audio list load: one at the start, one with the list;
 * SearchDataSource.searchOnline takes it.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

import java.util.List;

public interface OnAudioLoadListener {
    void onLoadStart();

    void onAudioListLoaded(List<AudioBean> list);
}
