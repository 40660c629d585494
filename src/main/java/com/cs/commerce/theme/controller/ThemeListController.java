/*
 * Loads the theme list off the main thread and hands it to the attached screen. fetchThemes runs
 * the provider's request on a background executor, and the provider calls back onSuccess or
 * onError. A successful list is cached in this shared instance and then posted to the main thread
 * for the listener. Errors are only logged, so a screen gets no callback on failure.
 */
package com.cs.commerce.theme.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.LogUtil.LogTag;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.commerce.theme.config.ThemeBean;
import com.cs.commerce.theme.download.ThemeListLoader;
import com.cs.commerce.theme.download.ThemeListProvider;
import com.cs.commerce.theme.view.ThemeDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class ThemeListController implements ThemeListProvider.Callback{
    private ThemeListProvider fetcher;
    private static ThemeListController instance;
    private Context appContext;
    private List<ThemeBean> themes;
    private ThemeDownloadListener view;
    public static synchronized ThemeListController getInstance(Context context){
        if(instance == null){
            instance = new ThemeListController(context);
        }
        return instance;
    }

    private ThemeListController(Context context){
        this.appContext = context.getApplicationContext();
        this.fetcher = new ThemeListLoader(this.appContext);
    }

    public void fetchThemes(){
        if(fetcher != null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The controller itself is the callback, so results return through onSuccess
                    // or onError on whatever thread the provider uses.
                    fetcher.sendRequest(ThemeListController.this);
                }
            }, "fetchTheme");
        } else{
            LogUtil.logDebug(LogTag.Theme, "fetchThemeBiz is null");
        }
    }

    public void setView(ThemeDownloadListener l){
        this.view = l;
    }

    public void clearView(ThemeDownloadListener l){
        if(this.view == l){
            this.view = null;
        }
    }

    @Override
    public void onSuccess(final List<ThemeBean> themeList) {
        // The cache list is created once, then emptied and refilled, so it holds only the latest
        // response.
        if(themes == null){
            themes = new ArrayList<>();
        } else{
            themes.clear();
        }
        themes.addAll(themeList);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(view!= null) {
                    // The view receives the list passed to onSuccess, not the cached copy.
                    view.onThemesLoaded(themeList);
                }
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorInfo) {
        LogUtil.logError(LogTag.Theme , "\u83b7\u53d6\u4e3b\u9898\u5217\u8868\u5931\u8d25");
    }

}
