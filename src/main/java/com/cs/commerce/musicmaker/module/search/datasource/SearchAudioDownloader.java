/*
 * Starts audio downloads for search results, follows each one until it ends, and keeps a database
 * row and the caller's listener in step with it. onAudioClick either records an already-present
 * file as finished or starts a queued download into a cache directory and maps the bean under its
 * task id. The download queue's callbacks then look the bean up by that id to record its size and
 * progress, to copy the finished file to its final directory, or to reset it on failure.
 * onAudioLongClick cancels a download and drops its row and its mapping. All entry points are
 * synchronized on the instance because they share the map of active downloads.
 */
package com.cs.commerce.musicmaker.module.search.datasource;

import android.content.Context;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.search.db.SearchAudioDao;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioActionListener;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.LogUtil.LogTag;
import com.cs.commerce.musicmaker.util.download.DownloadQueue;
import com.cs.commerce.musicmaker.util.download.DownloadTaskWrapper.DownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SearchAudioDownloader implements OnAudioActionListener, DownloadCallback {
    /**
     * Final home of finished downloads; each file is named by the bean's title plus ".mp3".
     */
    public static final String SEARCH_AUDIO_DIR = AppConfig.StoragePaths.downloadDir + "/SearchAudio/";
    /**
     * Downloads are written here first and copied to the final directory only when they complete,
     * so a partial file never sits at the final path that onAudioClick checks.
     */
    public static final String SEARCH_CACHE_DIR = AppConfig.StoragePaths.downloadDir + "/SearchAudio/cache/";
    private OnDownloadListener listener;
    private Context context;

    /**
     * Active downloads keyed by the task id as a decimal string, e.g. id 42 is stored under "42";
     * entries are added on start and removed on completion, failure or cancel.
     */
    private Map<String, AudioBean> downloadingBeans;

    public SearchAudioDownloader(Context context, OnDownloadListener listener) {
        // Keeps the application context, which lives as long as the process, rather than the
        // context the caller passed.
        this.context = context.getApplicationContext();
        this.listener = listener;
        downloadingBeans = new HashMap<>();
    }

    // Synchronized with the download callbacks, so a download that ends at once is reported only
    // after its bean is mapped under its task id.
    @Override
    public synchronized void onAudioClick(AudioBean bean) {
        if (bean != null) {
            // Cache path for this title; notifyComplete rebuilds the same path to find the
            // finished file.
            File file = new File(SEARCH_CACHE_DIR + bean.getTitle() + ".mp3");
            // Both the cache path and the final path are checked, since a title with path segments
            // can resolve outside either directory; e.g. a title of "../x" makes the cache path
            // resolve to SearchAudio/x.mp3, which is not under cache/, so the click is rejected.
            if (!isInsideDir(SEARCH_CACHE_DIR, file)
                    || !isInsideDir(SEARCH_AUDIO_DIR, new File(SEARCH_AUDIO_DIR + bean.getTitle() + ".mp3"))) {
                LogUtil.logError(LogTag.Search, "下载音频失败:文件名无效");
                return;
            }
            // mkdirs also creates SearchAudio/ itself, because the cache directory is nested
            // inside it.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // This checks the final destination that both branches below give the bean.
            if (new File(SEARCH_AUDIO_DIR + bean.getTitle() + ".mp3").exists()) {
                LogUtil.logError(LogTag.Search, "音频已下载");
                // Status 3 and task id -1 are the values notifyComplete sets, so an existing file
                // is recorded as a finished download and no download starts.
                bean.setStatus(3);
                bean.setPath(SEARCH_AUDIO_DIR + bean.getTitle() + ".mp3");
                bean.setTaskId(-1);
                try {
                    SearchAudioDao.getInstance().updateAudio(bean);
                    if (listener != null) {
                        listener.onDownloadPaused(bean);
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                    LogUtil.logError(LogTag.Search, "插入数据库失败");
                }
            } else {
                long taskId = DownloadQueue.startDownload(context, bean.getDownloadUrl(), file.getAbsolutePath());
                // A task id of 0 gets no callback registered here; the bean is still stored under
                // "0" below.
                if (taskId != 0) {
                    DownloadQueue.setDownloadCallback(taskId, this);
                }
                bean.setTaskId(taskId);
                bean.setStatus(2);
                // The path is the final location, not the cache file, so notifyComplete copies
                // into bean.getPath() and onAudioLongClick deletes the row by this same path.
                bean.setPath(SEARCH_AUDIO_DIR + bean.getTitle() + ".mp3");
                try {
                    // A row left unfinished for this file (a failed or broken-off download) is reused.
                    if (!SearchAudioDao.getInstance().updateAudio(bean)) {
                        SearchAudioDao.getInstance().insertAudio(bean);
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
                // Mapped last, after the row is written; holding the instance lock keeps a
                // callback for this id from running before the put.
                downloadingBeans.put(taskId + "", bean);
            }

        } else {
            LogUtil.logError(LogTag.Search, "下载音频失败:bean为空");
        }
    }

    /**
     * Resolves paths with getCanonicalPath, which removes ".." segments, then tests a string
     * prefix; the separator appended to the base stops a sibling such as "cache2/a.mp3" from
     * passing as inside "cache". Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public synchronized void onAudioLongClick(AudioBean bean) {
        if (bean != null) {
            // The id is read before the bean's task id is reset to 0, because the map entry is
            // keyed by the old id.
            long taskId = bean.getTaskId();
            DownloadQueue.cancelDownload(context, taskId);
            bean.setTaskId(0);
            try {
                // The database row is keyed by path, not by task id.
                boolean result = SearchAudioDao.getInstance().deleteAudio(bean.getPath());
                LogUtil.logDebug(LogTag.wdw, "destroyDownLoad: " + result);
            } catch (DatabaseException e) {
                e.printStackTrace();
            }
            if (downloadingBeans != null) {
                // Removes by the old id; if the download has already ended, its entry is gone and
                // this does nothing.
                downloadingBeans.remove(taskId + "");
            }
        }
    }

    @Override
    public synchronized void notifyProgress(long id, long pct, long total) {
        LogUtil.logDebug(LogTag.Search, "onProgressChange");
        if (downloadingBeans != null) {
            AudioBean downloadingBean;
            downloadingBean = downloadingBeans.get(id + "");
            if (downloadingBean != null) {
                try {
                    // Size is filled only from the first progress report that finds the bean's
                    // size at 0, so the row is written once rather than on every report.
                    if (downloadingBean.getSize() == 0) {
                        downloadingBean.setSize((int) total);
                        SearchAudioDao.getInstance().updateAudio(downloadingBean);
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
                // Progress is kept on the in-memory bean only and is not written to the database.
                downloadingBean.setDownloadProgress(pct);
                if (listener != null) {
                    listener.onAudioPlay(downloadingBean);
                }
            }

        }
    }

    @Override
    public synchronized void notifyComplete(long id) {
        LogUtil.logDebug(LogTag.Search, "downloadComplete");
        if (downloadingBeans != null) {
            AudioBean bean = downloadingBeans.get(id + "");
            if (bean != null) {
                // Copies from the cache into the final path that onAudioClick set, then deletes
                // the cache copy.
                FileUtil.copyFile(SEARCH_CACHE_DIR + bean.getTitle() + ".mp3", bean.getPath());
                FileUtil.delFile(SEARCH_CACHE_DIR + bean.getTitle() + ".mp3");
                bean.setTaskId(-1);
                bean.setStatus(3);
                try {
                    boolean result = SearchAudioDao.getInstance().updateAudio(bean);
                    LogUtil.logDebug(LogTag.Search, "保存到数据库,result=" + result);
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
                downloadingBeans.remove(id + "");
            }
            if (listener != null) {
                listener.onDownloadFailed(bean);
            }

        }
    }

    @Override
    public synchronized void notifyFailed(long id, int code, String reason) {
        LogUtil.logDebug(LogTag.Search, "downloadfail");
        LogUtil.logDebug(LogTag.Search, "id=" + id);
        // Ids not in the map, such as a download already cancelled by onAudioLongClick, are
        // ignored.
        if (downloadingBeans != null && downloadingBeans.get(id + "") != null) {
            AudioBean bean = downloadingBeans.get(id + "");
            if (bean != null) {
                // Task id -1, progress 0 and status 1 are written to the row, and that row can
                // then be reused by onAudioClick's update on the next try.
                bean.setTaskId(-1);
                bean.setDownloadProgress(0);
                bean.setStatus(1);
                try {
                    SearchAudioDao.getInstance().updateAudio(bean);
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
                downloadingBeans.remove(id + "");
                if (listener != null) {
                    listener.onDownloadProgress(bean, id, code, reason);
                }
            }

        }
    }
}
