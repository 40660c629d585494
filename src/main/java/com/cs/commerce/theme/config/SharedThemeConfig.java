/*
 * Stores the incoming-call theme settings in a private preferences file named "incomecallTheme",
 * shared across the app through one lazily created instance. It holds the selected and wanted
 * theme APK paths, the time of the last theme-list fetch, and whether the incoming-call screen
 * should be turned on.
 */
package com.cs.commerce.theme.config;

import android.content.Context;

import com.cs.commerce.permission.support.DeviceSupport;
import com.cs.commerce.incomecall.theme.ThemeApkManager;
import com.cs.commerce.musicmaker.base.model.local.sharepreferences.PreferencesBase;

public class SharedThemeConfig extends PreferencesBase implements ThemeConfig {
    /**
     * volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile SharedThemeConfig instance;
    private Context context;

    public static SharedThemeConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedThemeConfig.class) {
                if (instance == null) {
                    // Only the application context is passed in, so an Activity given by the first
                    // caller is not held.
                    instance = new SharedThemeConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SharedThemeConfig(Context context) {
        super(context, "incomecallTheme", Context.MODE_PRIVATE);
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public void setSelectedThemePath(String path) {
        putString2("select_theme_path", path);
    }

    @Override
    public String getSelectedThemePath() {
        // With no stored path, it falls back to the default theme APK path from ThemeApkManager.
        return getString("select_theme_path", ThemeApkManager.getDefaultThemeApkPath(context));
    }

    @Override
    public void setWantSelectThemePath(String path) {
        putString2("want_select_theme_path", path);
    }

    public String getWantSelectThemePath() {
        return getString("want_select_theme_path", "");
    }

    public void setLastFetchTime(long time) {
        putLong2("last_fetch_theme_time", time);
    }

    @Override
    public long getLastFetchTime() {
        // Returns 0 when nothing was ever stored, so any current time counts as more than 8 hours
        // since the last fetch.
        return getLong("last_fetch_theme_time", 0L);
    }

    @Override
    public void setWantOpenIncall(boolean isOpen) {
        putBoolean2("is_want_open_incall", isOpen);
    }

    @Override
    public boolean isWantOpenIncall() {
        // True only when the stored flag is set and DeviceSupport reports the device as supported.
        return getBoolean("is_want_open_incall", false) && DeviceSupport.isSupported(context);
    }
}
