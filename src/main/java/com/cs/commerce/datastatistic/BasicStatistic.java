package com.cs.commerce.datastatistic;

import android.content.Context;

/**
 * Daily state values (protocol 102), such as the number of local songs: one record per key.
 */
public class BasicStatistic {

    public static final int PROTOCOL = 102;

    /**
     * @param value  the value, as text
     * @param key    what the value counts, e.g. "song_num_local"
     * @param extra1 may be null
     * @param extra2 may be null
     */
    public static void upload(Context context, String value, String key, String extra1, String extra2) {
        String record = StatisticsManager.join(StatisticsManager.sProductId, key, value, extra1, extra2,
                String.valueOf(System.currentTimeMillis()));
        StatisticsManager.upload(context, PROTOCOL, record);
    }
}
