/*
 * Shared base for the per-process apps: isMainProcess answers false by default, and
 * attachBaseContext is an empty hook.
 */
package com.cs.commerce.musicmaker.application;

import android.app.Application;
import android.content.Context;

/**
 * 所有的application 的基类
 */
public class BaseApplication extends Application implements AppLifecycle {

    /**
     * 是否为主进程
     */
    public boolean isMainProcess() {
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {

    }
}
