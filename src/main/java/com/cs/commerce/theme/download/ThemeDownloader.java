/*
 * Downloads incoming-call theme APKs through DownloadQueue and keeps each theme's status both in
 * memory and in IncomeCallThemeDao. startDownload and resumeDownload queue a file into CACHE_DIR
 * and record the ThemeBean in downloadTasks under its task id. DownloadQueue then calls
 * notifyProgress, notifyComplete or notifyFailed, which look the bean up by that id, update its
 * status and database row, and report to the Listener. A finished file is copied from CACHE_DIR to
 * THEME_DIR before the theme counts as downloaded.
 */
package com.cs.commerce.theme.download;

import android.content.Context;
import android.os.Environment;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.download.DownloadQueue;
import com.cs.commerce.musicmaker.util.download.DownloadTaskWrapper;
import com.cs.commerce.theme.config.ThemeBean;
import com.cs.commerce.theme.database.IncomeCallThemeDao;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ThemeDownloader implements DownloadTaskWrapper.DownloadCallback, ThemeDownloadBiz {
    public static final String THEME_DIR = Environment.getExternalStorageDirectory().getPath() + "/Music master/theme call/";
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/Music master/theme call/cache/";
    private Context context;
    private Listener listener;
    /**
     * Themes with a running download, keyed by the task id as a decimal string, e.g. task 42 under
     * "42"; an entry is removed on completion or failure.
     */
    private Map<String, ThemeBean> downloadTasks;

    public ThemeDownloader(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        downloadTasks = new HashMap<>();
    }

    /**
     * Resolves both the directory and dir + name + ".apk" to canonical paths, and returns true
     * only when the file lies under the directory. A name such as "../x" resolves outside the
     * directory and returns false, and so does an IOException.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + name + ".apk").getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The name has to stay inside both CACHE_DIR and THEME_DIR, because it builds a path in each.
     */
    private static boolean hasValidName(ThemeBean theme) {
        return isInsideDir(CACHE_DIR, theme.getName()) && isInsideDir(THEME_DIR, theme.getName());
    }

    @Override
    public void startDownload(ThemeBean theme) {
        if (theme != null) {
            if (!hasValidName(theme)) {
                LogUtil.logError(LogUtil.LogTag.Theme, "下载主题失败:主题名无效");
                return;
            }
            File cacheFile = new File(CACHE_DIR + theme.getName() + ".apk");
            // The cache directory is created on demand, since the download target path lies in it.
            if (!cacheFile.getParentFile().exists()) cacheFile.getParentFile().mkdirs();
            File installFile = new File(theme.getLocalApkUrl());
            // If the installed APK already exists, nothing is queued: the theme is marked
            // downloaded with no task, its row is updated and onInstalled fires.
            if (installFile.exists()) {
                LogUtil.logError(LogUtil.LogTag.Theme, "主题已下载");
                theme.setStatus(3);
                theme.setLocalApkUrl(THEME_DIR + theme.getName() + ".apk");
                theme.setTaskId(-1);
                try {
                    IncomeCallThemeDao.getInstance(context).updateThemeStatus(theme.getMapId(), theme.getStatus(), theme.getTaskId());
                    // onInstalled fires only after the database update succeeds; a
                    // DatabaseException skips it.
                    if (listener != null) listener.onInstalled(theme);
                } catch (DatabaseException e) {
                    e.printStackTrace();
                    LogUtil.logError(LogUtil.LogTag.Theme, "插入数据库失败");
                }
            } else {
                LogUtil.logError(LogUtil.LogTag.Theme, "remotePath=" + theme.getRemoteApkUrl());
                LogUtil.logError(LogUtil.LogTag.Theme, "cachePath=" + cacheFile.getAbsolutePath());
                long id = DownloadQueue.startDownload(context, theme.getRemoteApkUrl(), cacheFile.getAbsolutePath());
                // A returned id of 0 means the queue did not start the task, and the theme is left
                // unchanged and untracked.
                if (id == 0) {
                    LogUtil.logError(LogUtil.LogTag.Theme, "下载主题失败:任务未启动");
                    return;
                }
                // The bean's install path is set to THEME_DIR, while the data goes to CACHE_DIR
                // until notifyComplete copies it over.
                DownloadQueue.setDownloadCallback(id, this);
                theme.setTaskId(id);
                theme.setStatus(2);
                theme.setLocalApkUrl(THEME_DIR + theme.getName() + ".apk");
                downloadTasks.put(id + "", theme);
            }
        } else {
            LogUtil.logError(LogUtil.LogTag.Theme, "下载主题失败:bean为空");
        }
    }

    @Override
    public void resumeDownload(ThemeBean theme) {
        if (theme != null) {
            if (!hasValidName(theme)) {
                LogUtil.logError(LogUtil.LogTag.Theme, "继续下载任务失败:主题名无效");
                return;
            }
            if (DownloadQueue.findById(theme.getTaskId()) != null) {
                // containsValue compares by identity, since ThemeBean does not override equals; a
                // bean that is already tracked is not resumed twice.
                if (downloadTasks != null && !downloadTasks.containsValue(theme)) {
                    DownloadQueue.resumeDownload(context, theme.getTaskId());
                    DownloadQueue.setDownloadCallback(theme.getTaskId(), this);
                    if (downloadTasks != null) downloadTasks.put(theme.getTaskId() + "", theme);
                } else {
                    LogUtil.logError(LogUtil.LogTag.Theme, "任务下载中");
                }
            } else {
                LogUtil.logError(LogUtil.LogTag.Theme, "继续下载任务失败，重新下载");
                // When the queue no longer knows the task id, the theme is downloaded from
                // scratch.
                startDownload(theme);
            }
        }
    }

    @Override
    public void notifyProgress(long taskId, long downloadedSize, long totalSize) {
        LogUtil.logDebug(LogUtil.LogTag.Theme, "onProgressChange");
        if (downloadTasks != null) {
            ThemeBean theme = downloadTasks.get(taskId + "");
            if (theme != null) {
                try {
                    // A totalSize of 0 marks the first progress report for this bean, so the row
                    // is set to downloading once, not on every update.
                    if (theme.getTotalSize() == 0) {
                        theme.setTotalSize(totalSize);
                        IncomeCallThemeDao.getInstance(context).updateThemeStatus(theme.getMapId(), 2, taskId);
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
                theme.setDownloadedSize(downloadedSize);
                if (listener != null) listener.onProgress(theme);
            }
        }
    }

    @Override
    public void notifyComplete(long taskId) {
        LogUtil.logDebug(LogUtil.LogTag.Theme, "downloadComplete");
        if (downloadTasks != null) {
            ThemeBean theme = downloadTasks.get(taskId + "");
            if (theme != null) {
                // If the copy fails, the partly written target is deleted and the task goes
                // through notifyFailed with type 0. That resets the theme to not downloaded and
                // fires onFailed instead of onComplete.
                if (!FileUtil.copyFile(CACHE_DIR + theme.getName() + ".apk", theme.getLocalApkUrl())) {
                    LogUtil.logError(LogUtil.LogTag.Theme, "复制主题文件失败");
                    new File(theme.getLocalApkUrl()).delete();
                    notifyFailed(taskId, 0, "copy failed");
                    return;
                }
                // The cache copy is deleted only after the copy succeeded.
                FileUtil.delFile(CACHE_DIR + theme.getName() + ".apk");
                theme.setTaskId(-1);
                theme.setStatus(3);
                try {
                    boolean result = IncomeCallThemeDao.getInstance(context).updateThemeStatus(theme.getMapId(), theme.getStatus(), theme.getTaskId());
                    LogUtil.logDebug(LogUtil.LogTag.Theme, "保存到数据库,result=" + result);
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
                // Untracked after the database write, so any later callback for this task id finds
                // nothing and does nothing.
                downloadTasks.remove(taskId + "");
                if (listener != null) listener.onComplete(theme);
            }
        }
    }

    @Override
    public void notifyFailed(long id, int type, String descriptor) {
        LogUtil.logDebug(LogUtil.LogTag.Theme, "downloadfail");
        LogUtil.logDebug(LogUtil.LogTag.Theme, "id=" + id);
        // Failures for task ids that are not in downloadTasks are ignored.
        if (downloadTasks != null && downloadTasks.get(id + "") != null) {
            ThemeBean theme = downloadTasks.get(id + "");
            if (theme != null) {
                // The theme goes back to not downloaded, with no task and zero progress, in memory
                // and in the database alike, so a later startDownload begins again.
                theme.setTaskId(-1);
                theme.setDownloadedSize(0);
                theme.setStatus(1);
                try {
                    IncomeCallThemeDao.getInstance(context).updateThemeStatus(theme.getMapId(), 1, -1);
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
                downloadTasks.remove(id + "");
                if (listener != null) listener.onFailed(theme, id, type, descriptor);
            }
        }
    }
}
