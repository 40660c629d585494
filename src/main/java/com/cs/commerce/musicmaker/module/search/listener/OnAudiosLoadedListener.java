/*
 * Single callback that delivers a whole AudioBean list, with no start event.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

import java.util.List;

public interface OnAudiosLoadedListener {
    void onAudiosLoaded(List<AudioBean> list);
}
