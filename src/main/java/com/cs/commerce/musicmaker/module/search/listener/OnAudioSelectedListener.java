/*
 * Single callback that hands over one AudioBean when it is picked.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

/**
 * <br>类描述：音乐选择监听器
 */

public interface OnAudioSelectedListener {
    void onAudioSelected(AudioBean audioBean);
}
