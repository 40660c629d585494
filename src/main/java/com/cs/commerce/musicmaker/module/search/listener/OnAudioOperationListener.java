/*
 * Callbacks that ask to play, download or delete a given AudioBean.
 */
package com.cs.commerce.musicmaker.module.search.listener;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

public interface OnAudioOperationListener {

    void onItemPlay(AudioBean currentAudio);

    void onItemDownload(AudioBean currentAudio);

    void onItemDelete(AudioBean currentAudio);
}
