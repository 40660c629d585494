/*
 * Turns logging on or off together for the app's LogUtil, the commerce LogUtils and the statistics
 * UtilTool, based on whether a flag file exists in the app's internal files directory.
 */
package com.cs.commerce.musicmaker.module.debug;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.statistic.utiltool.UtilTool;

import java.io.File;

/**
 * debug模式管理器
 */
public class DebugModeManager {
    public static final String FLAG_FILE_NAME = ".TE9HX1NXSVRDSA==";// 标识文件名字
    private final String flagFilePath;

    public DebugModeManager(Context context) {
        this.flagFilePath = context.getFilesDir() + File.separator + FLAG_FILE_NAME;
    }

    /**
     * 配置模式
     */
    public void applyDebugMode() {
        // Checks for the file on every call, so calling this again after the file is created or
        // deleted updates all three loggers.
        setLogEnabled(isFlagFilePresent());
    }

    /**
     * 设置log开启关闭状态
     */
    private void setLogEnabled(boolean enabled) {
        LogUtil.setEnabled(enabled);
        LogUtils.setShowLog(enabled);
        UtilTool.enableLog(enabled);
    }

    /**
     * 检测标识文件是否存在
     */
    private boolean isFlagFilePresent() {
        File file = new File(flagFilePath);
        return file.exists();
    }
}
