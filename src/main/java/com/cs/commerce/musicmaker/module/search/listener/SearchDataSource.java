package com.cs.commerce.musicmaker.module.search.listener;

import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;

import java.util.List;

public interface SearchDataSource {
    /**
     * 获取下载完成歌曲List<AudioBean>
     *
     * @param isForce
     * @return
     */
    List<AudioBean> getDownloadedAudios(boolean isForce);

    /**
     * isForce has the same meaning as in getDownloadedAudios.
     */
    List<AudioBean> getMusicAudios(boolean isForce);

    /**
     * 搜索歌曲List<AudioBean>
     *
     * @param page
     * @param query
     * @param listener
     */
    void searchOnline(int page, String query, OnAudioLoadListener listener);

    /**
     * 搜索本地List<AudioBean>
     *
     * @param title
     * @return
     */
    List<AudioBean> searchAudios(String title);

    List<AudioBean> getRingtoneAudios(boolean isNew);

    /**
     * 保存List<AudioBean>
     *
     * @param list List<AudioBean>
     */
    void saveAudios(List<AudioBean> list);

    /**
     * Hot-word results arrive only through this listener, not as a return value.
     */
    void setHotWordListener(OnHotWordListener listener);
}
