/*
 * Callbacks that deliver the loaded theme list and each theme's download progress, completion or
 * failure.
 */
package com.cs.commerce.theme.view;

import com.cs.commerce.theme.config.ThemeBean;

import java.util.List;

public interface ThemeDownloadListener {
    void onThemesLoaded(List<ThemeBean> themeBeans);

    void onProgress(ThemeBean themeBean);

    void onFinished(ThemeBean themeBean);

    void onFailed(ThemeBean themeBean);
}
