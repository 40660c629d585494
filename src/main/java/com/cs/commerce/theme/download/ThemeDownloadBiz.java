/*
 * Starts or resumes a theme's download, and through Listener reports progress, a failure with task
 * id, error type and text, completion and installation.
 */
package com.cs.commerce.theme.download;

import com.cs.commerce.theme.config.ThemeBean;

/**
 * 主题下载
 */
public interface ThemeDownloadBiz {
    void startDownload(ThemeBean theme);

    void resumeDownload(ThemeBean theme);

    public interface Listener {
        void onProgress(ThemeBean theme);

        void onFailed(ThemeBean theme, long taskId, int erroType, String errorDescr);

        void onComplete(ThemeBean theme);

        void onInstalled(ThemeBean theme);
    }
}
