/*
 * Lists the callbacks the presenter uses to show decode progress, loading state, decoded and cut
 * audio, and the end of playback.
 */
package com.cs.commerce.musicmaker.module.fastdecode.test;

import com.cs.commerce.musicmaker.module.fastdecode.soundfile.CheapSoundFile;
import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;

public interface FastDecodeView {

  void showProgress(double percent);

  void onDecodeFinished(CheapSoundFile soundFile);

  void onCutReady(PcmData cutData);

  void showLoading();

  void hideLoading();

  void onPlaybackStopped();

}
