package com.cs.bd.c;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maker's thread helper com.cs.bd.c.b (obfuscated name, not available here):
 * b(Runnable) runs the task on the main (UI) thread.
 */
public class b {

    private static Handler sMainHandler;

    public static void b(Runnable task) {
        synchronized (b.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(task);
    }
}
