package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the maker's commerce utility DrawUtils (not available here): dp to px with the
 * density of the display, taken from the application's resources once resetDensity ran.
 */
public class DrawUtils {

    private static float sDensity = -1f;

    /** Re-reads the display density from the context's resources. */
    public static void resetDensity(Context context) {
        if (context != null) {
            sDensity = context.getResources().getDisplayMetrics().density;
        }
    }

    public static int dip2px(float dipValue) {
        float density = sDensity > 0 ? sDensity : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
