package com.cs.commerce.musicmaker.base.application;

import android.app.Application;
import android.content.Context;

/**
 * Parent of AppApplication. It keeps the running Application so that code without a Context of
 * its own can reach it statically. The instance is recorded when it is constructed, so it is set
 * before attachBaseContext and onCreate run.
 */
public class BaseApplication extends Application {

    private static BaseApplication sApplication;

    public BaseApplication() {
        sApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static BaseApplication getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication.getApplicationContext();
    }
}
