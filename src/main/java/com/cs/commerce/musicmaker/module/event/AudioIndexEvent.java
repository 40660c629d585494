/*
 * Pairs a list index with an AudioBean in public, writable fields. The no-argument constructor
 * leaves index at 0 and audio null until they are assigned.
 */
package com.cs.commerce.musicmaker.module.event;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

/**
 * 播放状态
 */

public class AudioIndexEvent {
    public int index;
    public AudioBean audio;

    public AudioIndexEvent() {

    }

    public AudioIndexEvent(int index, AudioBean audio) {
        this.index = index;
        this.audio = audio;
    }
}
