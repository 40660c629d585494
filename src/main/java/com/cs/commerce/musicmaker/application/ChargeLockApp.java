/*
 * Application for the charge-lock process; its onCreate runs the base setup and then logs.
 */
package com.cs.commerce.musicmaker.application;

import com.cs.commerce.musicmaker.util.LogUtil;

public class ChargeLockApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.logDebug(LogUtil.LogTag.wdw, "充电锁进程App初始化了..");
    }
}
