/*
 * Groups the single-method callbacks that deliver loaded audio lists or folder groups back to
 * their requesters; HistoryPresenter implements AudioListCallback.
 */
package com.cs.commerce.musicmaker.module.ringtone.control;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioGroup;

import java.util.List;

public interface RingtoneCallbacks {

    interface AudioListCallback {

        void onAudioListLoaded(List<AudioBean> audioList);
    }

    interface AudioLoadCallback {

        void onAudioLoaded(List<AudioBean> audioList);
    }

    interface AudioRefreshCallback {

        void onAudioRefreshed(List<AudioBean> audioList);
    }

    interface FolderLoadCallback {

        void onFoldersLoaded(List<AudioGroup> folderList);
    }
}
