/*
 * Contract for the cut screen's presenter: load a file, bind the waveform view, save the
 * selection, report saving state and release.
 */
package com.cs.commerce.musicmaker.module.ringtone.control;

import com.cs.commerce.musicmaker.module.ringtone.view.edit.PcmWaveContainer;

import java.io.File;

public interface CutPresenter {

    void loadAudio(File audioFile);

    void save();

    boolean isSaving();

    void release();

    void bindView(PcmWaveContainer pcmWaveContainer);
}
