/*
 * Global, mutable settings and fixed storage paths. AppApplication reads the flags: enabled sets
 * Crashlytics debuggable, and isOfflineMode, isAdDisabled and isTestMode set the charge-locker
 * test server, test product and logging.
 */
package com.cs.commerce.musicmaker;

import android.os.Environment;

public class AppConfig {

    public static boolean enabled = true;

    public static boolean isTestMode = false;

    public static boolean isOfflineMode = false;

    public static boolean isAdDisabled = false;

    public static boolean isUpdateChecked = false;

    public static String appId = "200";

    /**
     * Computed once, when the class is initialised, from the external storage root. ringtoneDir
     * and ringtoneListDir differ only by the trailing slash.
     */
    public static final class StoragePaths {
        public static final String externalRoot = Environment.getExternalStorageDirectory().getPath();

        public static final String appDir = externalRoot + "/FreeRingtoneMaker";

        public static final String abConfigCacheDir = appDir + "/abconfig/cache";

        public static final String ringtoneDir = appDir + "/ringtone/";

        public static final String ringtoneListDir = appDir + "/ringtone";

        public static final String downloadDir = appDir + "/Download/";

        public static final String logDir = appDir + "/log/";
    }
}
