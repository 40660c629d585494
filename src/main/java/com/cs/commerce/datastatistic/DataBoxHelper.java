package com.cs.commerce.datastatistic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The statistics' own stored values: when the daily statistics were last uploaded.
 */
public class DataBoxHelper {

    private static final String PREFS_NAME = "statistics_databox";
    private static final String KEY_LAST_UPLOAD_TIME = "last_upload_time";

    private final SharedPreferences prefs;

    public DataBoxHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * In milliseconds; 0 before the first upload.
     */
    public long getLastUploadTime() {
        return prefs.getLong(KEY_LAST_UPLOAD_TIME, 0L);
    }

    public void setLastUploadTime(long time) {
        prefs.edit().putLong(KEY_LAST_UPLOAD_TIME, time).apply();
    }
}
