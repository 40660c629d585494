package com.cs.commerce.analysis;

import android.content.Context;

import com.cs.commerce.datastatistic.OperationStatistic;

/**
 * Tracks a tap on a call theme in the theme picker.
 */
public class AnalysisHelper {

    /**
     * @param position the theme's 1-based position in the list
     */
    public static void track(Context context, String position) {
        OperationStatistic.upload(context, null, "theme_item_click", null, null, position, null);
    }
}
