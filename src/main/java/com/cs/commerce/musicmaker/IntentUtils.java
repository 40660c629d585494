/*
 * Starts an activity and reports whether startActivity returned without throwing.
 */
package com.cs.commerce.musicmaker;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    public static boolean startActivitySafely(Context context, Intent intent) {
        // Passes -1 as the flags argument.
        return tryStartActivity(context, intent, -1);
    }

    public static boolean tryStartActivity(Context context, Intent intent, int intentFlags) {
        boolean result = false;
        try {
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
