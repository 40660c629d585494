package com.cs.commerce.datastatistic;

import android.content.Context;

/**
 * Operation events (protocol 101): one record per user action or shown page, keyed by its
 * operation code.
 */
public class OperationStatistic {

    public static final int PROTOCOL = 101;

    /**
     * @param sender        the object of the action (a song name, a result code), may be null
     * @param operationCode the event key, e.g. "music_play"
     * @param entrance      where the action started, may be null
     * @param tab           the action or tab, may be null
     * @param position      may be null
     * @param remark        may be null
     */
    public static void upload(Context context, String sender, String operationCode, String entrance,
                              String tab, String position, String remark) {
        String record = StatisticsManager.join(StatisticsManager.sProductId, operationCode, sender,
                entrance, tab, position, remark, String.valueOf(System.currentTimeMillis()));
        StatisticsManager.upload(context, PROTOCOL, record);
    }
}
