/*
 * Lifecycle and context calls that ApplicationDispatcher forwards to whichever per-process
 * application it selected.
 */
package com.cs.commerce.musicmaker.application;

import android.content.Context;
import android.content.res.Resources;

public interface AppLifecycle {

    void attachBaseContext(Context base);

    void onCreate();

    void onTerminate();

    Resources getResources();

    Context getApplicationContext();
}
