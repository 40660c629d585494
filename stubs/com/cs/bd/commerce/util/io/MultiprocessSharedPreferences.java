package com.cs.bd.commerce.util.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's io utility MultiprocessSharedPreferences (not available here):
 * preferences that every process of the app sees. The caller's mode is the SDK's "multiprocess"
 * marker, not a file mode, so the file is opened private in multi-process mode, which reloads it
 * when another process has changed it.
 */
public class MultiprocessSharedPreferences {

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }
}
