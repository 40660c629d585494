package com.sdk.news.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to px with the context's display density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
