/*
 * Chooses one AppLifecycle implementation for the current process, based on the process name, when
 * attachBaseContext runs. It then forwards onCreate, onTerminate, getResources and
 * getApplicationContext to that implementation. The choice must be made in attachBaseContext
 * because every later forwarded call reads mApplicationImpl, which stays null until then.
 */
package com.cs.commerce.musicmaker.application;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.cs.commerce.musicmaker.util.AppInfoUtil;
import com.cs.commerce.musicmaker.util.LogUtil;

/**
 * 统一的application 分发
 */
public class ApplicationDispatcher extends MultiDexApplication {

    private AppLifecycle mApplicationImpl;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Sets mApplicationImpl before the forwarded attachBaseContext two steps below, which
        // would otherwise dereference a null field.
        dispatchApplicationByName(base);

        mApplicationImpl.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        mApplicationImpl.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        mApplicationImpl.onTerminate();
    }

    @Override
    public Resources getResources() {
        return mApplicationImpl.getResources();
    }

    @Override
    public Context getApplicationContext() {
        return mApplicationImpl.getApplicationContext();
    }

    /**
     * 根据进程名字分发不同的application
     */
    private void dispatchApplicationByName(Context context) {
        String name = AppInfoUtil.getProcessName(context);

        LogUtil.logDebug(LogUtil.LogTag.wdw, "初始化进程名字为 = " + name);
        // An exact match on the main package's process name selects RingtoneApp; any other name
        // falls through to the next checks.
        if (TextUtils.equals(name, "com.easyringtonemaker.mp3cutter")) {
            // mainProcess

            LogUtil.logDebug(LogUtil.LogTag.wdw, "判断为主进程，初始化RingtoneApp");

            mApplicationImpl = new RingtoneApp();
        } else if (TextUtils.equals(name, "com.assist.ano.service")){

            LogUtil.logDebug(LogUtil.LogTag.wdw, "判断为充电锁进程，初始化ChargeLockApp");

            mApplicationImpl = new ChargeLockApp();

        } else if (TextUtils.equals(name, "com.easyringtonemaker.mp3cutter:daemonAssistant")) {

            LogUtil.logDebug(LogUtil.LogTag.wdw, "判断为守护进程，初始化DaemonApp");

            mApplicationImpl = new DaemonApp();
        }

        // An unmatched process name, or one that could not be read, leaves the field null, so the
        // main-process RingtoneApp becomes the default.
        if (mApplicationImpl == null) {

            LogUtil.logDebug(LogUtil.LogTag.wdw, "进程为空，初始化主进程");

            mApplicationImpl = new RingtoneApp();
        }
    }
}
