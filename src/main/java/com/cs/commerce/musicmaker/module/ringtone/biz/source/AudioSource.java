/*
 * Contract for reading the app's audio lists by origin and deleting cut audios. Methods taking
 * needUpdate reload from storage when it is true, and otherwise may return cached lists.
 */
package com.cs.commerce.musicmaker.module.ringtone.biz.source;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioGroup;

import java.util.List;

public interface AudioSource {
    List<AudioGroup> getAudioGroups();

    List<AudioBean> getCuttedAudios(boolean needUpdate);

    boolean deleteCuttedAudio(String audioPath);

    List<AudioBean> getDownloadedAudios();

    List<AudioBean> getLocalAudios(boolean needUpdate);

    List<AudioBean> getFeaturedAudios(boolean needUpdate);
}
