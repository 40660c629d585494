/*
 * Loads lists of audio from one SearchDataSource, a SearchAudioRepository built from the context
 * given to the first getInstance call. The full local list and keyword searches run on
 * BackgroundExecutor, and their listener is called on that worker thread, not the UI thread.
 * Online page loads, saves and hot-word registration go straight to the data source on the
 * caller's thread.
 */
package com.cs.commerce.musicmaker.module.search.presenter;

import android.content.Context;

import com.cs.commerce.musicmaker.base.core.BaseTask;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioRepository;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioLoadListener;
import com.cs.commerce.musicmaker.module.search.listener.OnAudiosLoadedListener;
import com.cs.commerce.musicmaker.module.search.listener.OnHotWordListener;
import com.cs.commerce.musicmaker.module.search.listener.SearchDataSource;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲数据源（线上搜索接口/本地歌曲/下载的歌曲）
 */
public class LocalAudioPresenter extends BaseTask {

    private static LocalAudioPresenter instance;

    private SearchDataSource dataSource;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public synchronized static LocalAudioPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new LocalAudioPresenter(context);
        }
        return instance;
    }

    private LocalAudioPresenter(Context context) {
        dataSource = new SearchAudioRepository(context);
    }

    /**
     * 获取所有本地歌曲（包括下载歌曲）
     * @param listener 回调
     */
    public void loadAllLocalAudios(final OnAudiosLoadedListener listener) {


        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // All three queries run even when listener is null.
                List<AudioBean> downloadAudios = dataSource.getDownloadedAudios(true);
                List<AudioBean> musicAudios = dataSource.getMusicAudios(true);
                List<AudioBean> ringtoneAudios = dataSource.getRingtoneAudios(true);
                if (listener != null) {
                    // Result order is downloaded, then music, then ringtone audios; nothing is
                    // de-duplicated, so an audio returned by two queries appears twice.
                    List<AudioBean> audios = new ArrayList<>();
                    audios.addAll(downloadAudios);
                    audios.addAll(musicAudios);
                    audios.addAll(ringtoneAudios);
                    listener.onAudiosLoaded(audios);
                }
            }
        }, "getAllLocalAudios");
    }

    /**
     * 线上搜索
     *
     * @param url      搜索歌曲关键字
     */
    public void loadAudioPage(int adID, String url, OnAudioLoadListener listener) {
        // No thread switch here: which thread calls the listener depends on searchOnline.
        dataSource.searchOnline(adID, url, listener);
    }

    /**
     * 按关键字搜索歌曲
     * @param keyword 关键字
     */
    public void searchAudios(final String keyword, final OnAudioLoadListener listener) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<AudioBean> audios = dataSource.searchAudios(keyword);
                if (listener != null) {
                    // Called on the background thread, so a caller that touches views must move to
                    // the UI thread itself.
                    listener.onAudioListLoaded(audios);
                }
            }
        });
    }



    /**
     * 保存歌曲
     * @param audios 保存的歌曲
     */
    public void saveAudios(List<AudioBean> audios) {
        // Runs synchronously on the calling thread, unlike the two loaders that use
        // BackgroundExecutor.
        dataSource.saveAudios(audios);
    }

    public void registerListener(OnHotWordListener listener) {
        // Handed to the data source; this class keeps no reference of its own.
        dataSource.setHotWordListener(listener);
    }

}
