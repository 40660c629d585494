/*
 * Main-process application that logs on creation; of the three subclasses, only this one answers
 * true to isMainProcess.
 */
package com.cs.commerce.musicmaker.application;

import com.cs.commerce.musicmaker.util.LogUtil;

public class RingtoneApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.logDebug(LogUtil.LogTag.wdw, "主进程App初始化了..");
    }

    @Override
    public boolean isMainProcess() {
        return true;
    }
}
