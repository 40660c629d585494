/*
 * Keeps one process-wide list of download wrappers. A wrapper is reused by URL when a download
 * starts, and is looked up by engine id to resume, cancel or attach a callback. Every access to
 * the list synchronizes on the list itself, and entries leave it only through cancelDownload.
 */
package com.cs.commerce.musicmaker.util.download;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class DownloadQueue {

    private static List<DownloadTaskWrapper> downloadTasks = new LinkedList<>();

    /**
     * Returns what the wrapper's start returns, or 0 when the context is null or the URL is empty.
     * When the URL is already queued, the existing wrapper is started again and the new filePath
     * is ignored.
     */
    public static long startDownload(Context context, String url, String filePath) {
        if(context == null || TextUtils.isEmpty(url))
            return 0;

        // Spaces are encoded before the lookup so that a URL given with spaces matches the stored,
        // encoded one.
        url = encodeUrlSpaces(url);
        DownloadTaskWrapper downloadTask;
        // Lookup and add share one lock, so two concurrent starts of the same URL cannot both add
        // a wrapper.
        synchronized (downloadTasks) {
            downloadTask = findByUrl(url);
            if(downloadTask == null) {
                downloadTask = new DownloadTaskWrapper(context, url, filePath);
                downloadTasks.add(downloadTask);
            }
        }

        return downloadTask.start(context);
    }

    public static void resumeDownload(Context context, long id) {
        if(context == null) return;

        DownloadTaskWrapper downloadTaskWrapper = findById(id);
        if(downloadTaskWrapper != null) {
            downloadTaskWrapper.start(context);
        }
    }

    public static void cancelDownload(Context context, long id){
        if(context == null) return;

        DownloadTaskWrapper downloadTaskWrapper = findById(id);
        if(downloadTaskWrapper != null) {
            downloadTaskWrapper.cancel(context);
            synchronized (downloadTasks){
                // Once the wrapper is removed, a later start of the same URL builds a fresh one.
                downloadTasks.remove(downloadTaskWrapper);
            }

        }
    }

    public static void setDownloadCallback(long id, DownloadTaskWrapper.DownloadCallback callback) {
        DownloadTaskWrapper downloadTaskWrapper = findById(id);
        if(downloadTaskWrapper != null)
            downloadTaskWrapper.setCallback(callback);
    }

    public static DownloadTaskWrapper findByUrl(String url) {
        synchronized (downloadTasks) {
            for (DownloadTaskWrapper task : downloadTasks) {
                if (url.equals(task.getUrl()))
                    return task;
            }
        }
        return null;
    }

    public static DownloadTaskWrapper findById(long id) {
        synchronized (downloadTasks) {
            for (DownloadTaskWrapper task : downloadTasks) {
                if (id == task.getId())
                    return task;
            }
        }

        return null;
    }

    private static String encodeUrlSpaces(String url) {
        if(!TextUtils.isEmpty(url))
            url = url.replace(" ", "%20");
        return url;
    }
}
