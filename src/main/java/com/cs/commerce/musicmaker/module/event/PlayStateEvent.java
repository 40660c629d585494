/*
 * Mutable snapshot of playback: the list index, the AudioBean and whether it is playing. The
 * no-argument constructor leaves index at 0, audio null and playing false until the fields are
 * set.
 */
package com.cs.commerce.musicmaker.module.event;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

/**
 * 播放状态
 */

public class PlayStateEvent {
    public int index;
    public AudioBean audio;
    public boolean playing;

    public PlayStateEvent() {

    }

    public PlayStateEvent(int index, AudioBean audio, boolean playing) {
        this.index = index;
        this.audio = audio;
        this.playing = playing;
    }
}
