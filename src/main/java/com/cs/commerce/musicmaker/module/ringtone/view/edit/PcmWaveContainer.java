/*
 * Contract between the cut screen and its waveform view: it takes PcmData, drives playback,
 * reports the start second and the length to save, and calls a listener on touch, release, seek,
 * range and selection changes.
 */
package com.cs.commerce.musicmaker.module.ringtone.view.edit;

import com.cs.commerce.musicmaker.module.ringtone.bean.PcmData;

public interface PcmWaveContainer {
	void show();

	void initData(PcmData pcmData);

	void setPcmWaveContainerListener(PcmWaveContainerListener listener);

	double getStartSec();
	
	boolean isPlaying();
	
	void playAudio();

	void pauseAudio();
	
	void updatePlaybackProgress(double playholderSec);
	
	void stop();
	
	double getSaveDuration();
	
	interface PcmWaveContainerListener {
		void onWaveReleased();
		void onWaveTouched();
		void onSeek(double x);
		void onRangeChanged(double gripLeft, double gripRight);
		void onSelectionChanged(double startSec, double endSec, double fadeIn, double fadeOut);
	}
}
