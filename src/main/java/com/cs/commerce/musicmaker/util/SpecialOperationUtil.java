package com.cs.commerce.musicmaker.util;

import android.app.Application;

import com.cs.commerce.musicmaker.AppConfig;

import java.io.File;

/**
 * Start-up work of the music maker's own processes (AppApplication.specialOperation): lays out
 * the app's folders on external storage, so the cut ringtones, downloads and logs have their place
 * from the first start. A folder that can't be made (no storage permission yet) is made later by
 * the code that writes into it.
 */
public class SpecialOperationUtil {

    public static void perform(Application application) {
        String[] dirs = {
                AppConfig.StoragePaths.appDir,
                AppConfig.StoragePaths.ringtoneDir,
                AppConfig.StoragePaths.downloadDir,
                AppConfig.StoragePaths.logDir
        };
        for (String path : dirs) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
