package com.cs.commerce.stats;

import android.content.Context;

import com.cs.commerce.datastatistic.OperationStatistic;

/**
 * Statistics of the incoming-call screen: that it was shown, and how a call action it ran ended.
 */
public class CommerceStats {

    public static void uploadShow(Context context) {
        OperationStatistic.upload(context, null, "incomecall_f000", null, null, null, null);
    }

    /**
     * @param result "1" when the call action worked, "2" when it failed
     */
    public static void uploadProcessResult(Context context, String result) {
        OperationStatistic.upload(context, null, "incomecall_a000", null, result, null, null);
    }
}
