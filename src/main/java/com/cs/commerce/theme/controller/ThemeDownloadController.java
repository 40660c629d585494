/*
 * Connects one theme downloader to whichever screen is attached. Start and resume requests go
 * straight to the downloader. Its progress, completion, install and failure callbacks are posted
 * to the main thread for the listener. Completion also updates the shared theme config, so a theme
 * the user asked to select is selected once its package is on disk. One process-wide instance is
 * shared: a screen calls setView to attach and clearView to detach.
 */
package com.cs.commerce.theme.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.LogUtil.LogTag;
import com.cs.commerce.theme.config.SharedThemeConfig;
import com.cs.commerce.theme.config.ThemeBean;
import com.cs.commerce.theme.download.ThemeDownloadBiz;
import com.cs.commerce.theme.download.ThemeDownloader;
import com.cs.commerce.theme.view.ThemeDownloadListener;

public class ThemeDownloadController implements ThemeDownloadBiz.Listener{
    private ThemeDownloadBiz downloader;
    private static ThemeDownloadController instance;
    private Context appContext;
    private ThemeDownloadListener view;
    private Handler handler;
    /**
     * Lazily creates the single instance under the class lock; a context passed on any later call
     * is ignored.
     */
    public static synchronized ThemeDownloadController getInstance(Context context){
        if(instance == null){
            instance = new ThemeDownloadController(context);
        }
        return instance;
    }

    private ThemeDownloadController(Context context){
        // Keeping the application context means the long-lived singleton does not hold an
        // Activity.
        this.appContext = context.getApplicationContext();
        downloader = new ThemeDownloader(context,this);
        // Downloader callbacks may arrive on any thread, so view calls are posted through this
        // main-looper handler.
        handler = new Handler(Looper.getMainLooper());
    }

    public void startDownload(ThemeBean theme){
        LogUtil.logDebug(LogTag.Theme,"startDownload");
        if(downloader!= null){
            downloader.startDownload(theme);
        }
    }

    public void continueDownload(ThemeBean theme){
        LogUtil.logDebug(LogTag.Theme,"continueDownload");
        if(downloader!= null){
            downloader.resumeDownload(theme);
        }
    }

    public void setView(ThemeDownloadListener l){
        this.view = l;
    }

    /**
     * Clears only when the caller is the registered listener, so a screen that is leaving cannot
     * unhook one that has already replaced it.
     */
    public void clearView(ThemeDownloadListener l){
        if(this.view == l){
            this.view = null;
        }
    }

    @Override
    public void onProgress(final ThemeBean theme) {
        LogUtil.logDebug(LogTag.Theme,"onProgressChange1");
        if(view != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because clearView may run between posting and running.
                    if(view!= null){
                        view.onProgress(theme);
                    }
                }
            });
        }
    }

    @Override
    public void onComplete(final ThemeBean theme) {
        SharedThemeConfig config = SharedThemeConfig.getInstance(appContext);
        LogUtil.logDebug(LogTag.Theme,"downloadComplete1");
        // If the pending selection path equals the finished package's local path, that path
        // becomes the selected theme and the pending path is reset to empty, so it is not applied
        // again.
        if(config.getWantSelectThemePath().equals(theme.getLocalApkUrl())){
            config.setSelectedThemePath(theme.getLocalApkUrl());
            config.setWantSelectThemePath("");
        }
        if(view!= null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(view!= null){
                        view.onFinished(theme);
                    }
                }
            });
        }
    }

    @Override
    public void onInstalled(ThemeBean theme) {
        // Installation reaches the view exactly like a finished download, including the selection
        // update.
        onComplete(theme);
    }

    @Override
    public void onFailed(final ThemeBean theme, long downloadManagerTaskId, int errorCode, String errorInfo) {
        // Only the theme reaches the view; the task id, error code and message are dropped.
        if(view!= null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(view!= null){
                        view.onFailed(theme);
                    }
                }
            });
        }
    }
}
