package com.cs.commerce.permission.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * What the incoming-call theme needs from the device: a system new enough for it, and the
 * permission to draw its window over other apps (the "float window" permission).
 */
public class DeviceSupport {

    /**
     * The call theme runs from Android 4.3 on, where IncomeNotiReceiverService can work.
     */
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * Before Android 6.0 the overlay permission is granted at install.
     */
    public static boolean isPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page where the user lets this app draw over other apps. The answer is not
     * reported back: callers poll isPermissionGranted.
     */
    public static void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // Required when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
