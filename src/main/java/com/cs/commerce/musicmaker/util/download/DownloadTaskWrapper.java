/*
 * Wraps one engine download task for a URL and file path, and listens to its events once started.
 * Every event is logged. Progress goes straight to the current DownloadCallback, while completion
 * or failure goes through endCallback. An end that arrives while no callback is set is kept in
 * missedEnd and replayed on a background thread by the next non-null setCallback. The instance
 * lock guards callback and missedEnd together, so an end is either delivered directly or kept,
 * never both. Cancelling detaches the listener, stops the task and deletes its file off the
 * calling thread.
 */
package com.cs.commerce.musicmaker.util.download;

import android.content.Context;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.dyload.download.DownloadManager;
import com.cs.bd.dyload.download.DownloadTask;
import com.cs.bd.dyload.download.IDownloadListener;
import com.cs.commerce.musicmaker.util.FormatUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;

public class DownloadTaskWrapper implements IDownloadListener {

    private DownloadTask task;
    private DownloadCallback callback;
    // The download's end when it came before a callback was set (a download can end before its
    // caller sets one); told to the callback once it is set.
    private Runnable missedEnd;

    public DownloadTaskWrapper(Context context, String url, String filePath) {

        task = DownloadManager.getsInstance(context).create(url)
                .setOnlyWifi(false)
                .setFilePath(filePath);
    }

    public String getUrl() {
        return task.getUrl();
    }


    public long getId() {
        return task.getId();
    }


    public long start(Context context) {
        // The listener is added before starting so that events from the start itself reach this
        // wrapper. The return value is what DownloadQueue.startDownload hands back.
        task.addListener(this);
        return task.start(context);
    }

    public void cancel(Context context) {
        // The listener is removed first, so this wrapper stops taking events from the task; the
        // file is then deleted on a background thread.
        task.removeListener(this);
        task.stop(context);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.delFile(task.getFilePath());
            }
        }, "deletefile");
    }

    /**
     * Replaces any earlier callback. Passing null stops the notifications. An end that came before
     * any callback was set is told to this one, from a background thread as the engine tells it.
     */
    public void setCallback(DownloadCallback callback) {
        Runnable end = null;
        // The callback is swapped and missedEnd taken under one lock. An end arriving at the same
        // moment is therefore either kept and taken here, or sees the new callback.
        synchronized (this) {
            this.callback = callback;
            // A null callback leaves any kept end in place for the next non-null one.
            if (callback != null) {
                end = missedEnd;
                missedEnd = null;
            }
        }
        if (end != null) {
            // The replay runs outside the lock, so the callback's code does not run while holding
            // it.
            BackgroundExecutor.execute(end);
        }
    }

    /**
     * The callback to tell of the download's end; with none set yet, the end is kept for it.
     */
    private synchronized DownloadCallback endCallback(Runnable end) {
        // Only the latest end is kept: a completion followed by a failure, both before any
        // callback is set, leaves just the failure.
        if (callback == null) {
            missedEnd = end;
        }
        return callback;
    }

    @Override
    public void onDownloadWait(DownloadTask downloadTask) {
        LogUtil.logDebug(LogUtil.LogTag.Download, "onDownloadWait(): url=" + downloadTask.getUrl());
    }


    @Override
    public void onDownloadStart(DownloadTask downloadTask) {

        LogUtil.logDebug(LogUtil.LogTag.Download, "onDownloadStart(): url=" + downloadTask.getUrl());
    }

    @Override
    public void onDownloadConnecting(DownloadTask downloadTask) {
        LogUtil.logDebug(LogUtil.LogTag.Download, "onDownloadConnecting(): url=" + downloadTask.getUrl());

    }

    @Override
    public void onDownloadConnected(DownloadTask downloadTask) {
        LogUtil.logDebug(LogUtil.LogTag.Download, "onDownloadConnected(): url=" + downloadTask.getUrl());

    }

    @Override
    public void onDownloadProgress(DownloadTask downloadTask, float v) {

        LogUtil.logDebug(LogUtil.LogTag.Download,
                "onDownloadProgress(): url=" + downloadTask.getUrl()
                        + "; progress=" + v
                        + "; downloadedMB=" + FormatUtil.bytesToMegabytes(downloadTask.getDownloadedBytes())
                        + "; totalMB=" + FormatUtil.bytesToMegabytes(downloadTask.getFileSize()));

        // The callback is read once into a local so that a concurrent setCallback(null) cannot
        // clear it between the check and the call. Progress is never kept for a later callback.
        DownloadCallback current = callback;
        if(current != null)
            current.notifyProgress(downloadTask.getId(), downloadTask.getDownloadedBytes(), downloadTask.getFileSize());
    }

    @Override
    public void onDownloadComplete(DownloadTask downloadTask) {

        LogUtil.logDebug(LogUtil.LogTag.Download, "onDownloadComplete(): url=" + downloadTask.getUrl());

        final long id = downloadTask.getId();
        DownloadCallback endCallback = endCallback(new Runnable() {
            @Override
            public void run() {
                // The replay asks endCallback again, passing itself. If the callback was cleared
                // before the replay ran, the end is kept again instead of being lost.
                DownloadCallback current = endCallback(this);
                if (current != null)
                    current.notifyComplete(id);
            }
        });
        if(endCallback != null)
            endCallback.notifyComplete(id);
    }

    @Override
    public void onDownloadPause(DownloadTask downloadTask) {

        LogUtil.logDebug(LogUtil.LogTag.Download, "onDownloadPause(): url=" + downloadTask.getUrl());

    }

    @Override
    public void onDownloadStop(DownloadTask downloadTask) {

        LogUtil.logDebug(LogUtil.LogTag.Download, "onDownloadStop(): url=" + downloadTask.getUrl());

    }

    @Override
    public void onDownloadRetry(DownloadTask downloadTask, int i, String s) {

        LogUtil.logDebug(LogUtil.LogTag.Download, "onDownloadRetry(): url=" + downloadTask.getUrl());

    }

    @Override
    public void onDownloadFail(DownloadTask downloadTask, int errorCode, String errorInfo) {

        LogUtil.logDebug(LogUtil.LogTag.Download,
                "onDownloadFail(): url=" + downloadTask.getUrl()
                        + "; errorCode=" + errorCode
                        + "; reason=" + errorInfo);

        // These values are copied into finals so the anonymous Runnable can capture them.
        final long id = downloadTask.getId();
        final int code = errorCode;
        final String info = errorInfo;
        DownloadCallback endCallback = endCallback(new Runnable() {
            @Override
            public void run() {
                DownloadCallback current = endCallback(this);
                if (current != null)
                    current.notifyFailed(id, code, info);
            }
        });
        if(endCallback != null)
            endCallback.notifyFailed(id, code, info);
    }

    /**
     * notifyProgress may be called many times. notifyComplete and notifyFailed may arrive late, on
     * a background thread, when replayed by setCallback.
     */
    public interface DownloadCallback {
        void notifyComplete(long id);
        void notifyFailed(long id, int errorCode, String errorInfo);
        void notifyProgress(long id, long downloadedBytes, long totalBytes);
    }
}
