/*
 * Contract for fetching the theme list asynchronously; Callback returns either a list of themes or
 * an error code with a message.
 */
package com.cs.commerce.theme.download;

import java.util.List;

import com.cs.commerce.theme.config.ThemeBean;

/**
 * 主题列表服务
 */
public interface ThemeListProvider {
    void sendRequest(Callback callback);

    public static interface Callback {
        void onSuccess(List<ThemeBean> themeList);

        void onError(int code, String msg);
    }
}
