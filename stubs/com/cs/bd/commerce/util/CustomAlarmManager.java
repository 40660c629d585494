package com.cs.bd.commerce.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's commerce utility CustomAlarmManager (not available here): one named
 * CustomAlarm per module, all over the system AlarmManager.
 */
public class CustomAlarmManager {

    private static CustomAlarmManager sInstance;

    private final Context mContext;
    private final Map<String, CustomAlarm> mAlarms = new HashMap<>();

    private CustomAlarmManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CustomAlarmManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomAlarmManager(context);
        }
        return sInstance;
    }

    /** The alarm of this module, created on first use. */
    public synchronized CustomAlarm getAlarm(String moduleName) {
        CustomAlarm alarm = mAlarms.get(moduleName);
        if (alarm == null) {
            alarm = new CustomAlarm(mContext, moduleName);
            mAlarms.put(moduleName, alarm);
        }
        return alarm;
    }
}
