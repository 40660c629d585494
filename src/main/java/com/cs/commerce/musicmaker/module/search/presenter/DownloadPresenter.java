/*
 * Routes download requests for one audio item to a downloader and relays the downloader's
 * callbacks to one UI listener on the main thread. The shared instance is built on the first
 * getInstance call. It owns a SearchAudioDownloader and registers itself as that downloader's
 * callback, so start and cancel requests go out through the downloader and results come back
 * through the On... methods. Each callback posts to a main-looper handler, so listener code runs
 * on the UI thread whichever thread the downloader reports from.
 */
package com.cs.commerce.musicmaker.module.search.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.search.bean.SearchPreferences;
import com.cs.commerce.musicmaker.module.search.datasource.SearchAudioDownloader;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioActionListener;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioOperationListener;
import com.cs.commerce.musicmaker.util.LogUtil;

public class DownloadPresenter implements OnAudioActionListener.OnDownloadListener {

    private Context context;
    private static DownloadPresenter instance;
    private OnAudioOperationListener listener;
    private Handler handler;
    //下载器
    private OnAudioActionListener downloader;

    private AudioBean currentAudio;

    /**
     * Synchronized so two concurrent first calls can't build two instances, each with its own
     * downloader.
     */
    public synchronized static DownloadPresenter getInstance() {
        if (instance == null) {
            instance = new DownloadPresenter();
        }
        return instance;
    }

    /**
     * The handler is bound to the main looper, which is what makes every posted callback below run
     * on the UI thread.
     */
    private DownloadPresenter() {
        context = AppApplication.getContext();
        downloader = new SearchAudioDownloader(context, this);
        handler = new Handler(Looper.getMainLooper());
    }

    public void startDownload(AudioBean audio) {
        LogUtil.logDebug(LogUtil.LogTag.Search, "startDownload");
        // Set before the downloader is called and never cleared by cancelDownload or by any
        // callback here, so getCurrentAudio returns the last audio started.
        this.currentAudio = audio;
        if (downloader != null) {
            downloader.onAudioClick(audio);
        }
    }

    public void cancelDownload(AudioBean audio) {
        if (downloader != null) {
            downloader.onAudioLongClick(audio);
        }
    }

    /**
     * Only one listener is held and a new one replaces the old. Passing null also stops callbacks
     * that were already posted, because each posted runnable re-reads this field.
     */
    public void setListener(OnAudioOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAudioPlay(final AudioBean audioBean) {
        LogUtil.logDebug(LogUtil.LogTag.Search, "onProgressChange1");
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because setListener may have changed or
                    // cleared the listener between the post and the run.
                    if (listener != null) {
                        listener.onItemPlay(audioBean);
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadFailed(final AudioBean audioBean) {
        SearchPreferences.getInstance(AppApplication.getContext());
        LogUtil.logDebug(LogUtil.LogTag.Search, "downloadComplete1");
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onItemDownload(audioBean);
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadPaused(final AudioBean audioBean) {
        // A pause is reported through the same path as a failure, so the listener gets
        // onItemDownload for both.
        onDownloadFailed(audioBean);
    }

    @Override
    public void onDownloadProgress(final AudioBean audioBean, long currentSize, int percent, String downloadSpeed) {
        // Posted to the handler like the callbacks above, since the listeners show a toast.
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Size, percent and speed are not passed on; the listener gets only the
                        // audio, through onItemDelete.
                        listener.onItemDelete(audioBean);
                    }
                }
            });
        }
    }

    public AudioBean getCurrentAudio() {
        return currentAudio;
    }
}
