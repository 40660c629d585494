/*
 * Carries a single AudioBean that is set once in the constructor and is only read afterwards.
 */
package com.cs.commerce.musicmaker.module.event;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

/**
 * 事件
 */

public class AudioEvent {

    private AudioBean audio;

    public AudioBean getAudio() {
        return audio;
    }

    public AudioEvent(AudioBean audio) {
        this.audio = audio;
    }
}
