package com.cs.bd.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the maker's utility ToastUtils (not available here): shows a toast from any
 * thread; longDuration picks Toast.LENGTH_LONG.
 */
public class ToastUtils {

    public static void makeEventToast(final Context context, final String text, final boolean longDuration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
