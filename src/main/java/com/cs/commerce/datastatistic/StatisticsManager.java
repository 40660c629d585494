package com.cs.commerce.datastatistic;

import android.content.Context;

/**
 * The app's entry to the statistics SDK (com.cs.statistic). init keeps the product id that every
 * record carries and starts the SDK; OperationStatistic and BasicStatistic hand their records to
 * it.
 */
public class StatisticsManager {

    /**
     * The product id given to init; "" until init runs.
     */
    static volatile String sProductId = "";

    public static void init(Context context, String productId) {
        sProductId = productId == null ? "" : productId;
        com.cs.statistic.StatisticsManager.getInstance(context.getApplicationContext());
    }

    /**
     * Joins the fields of one record with "||", a null field as "".
     */
    static String join(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append("||");
            }
            if (fields[i] != null) {
                sb.append(fields[i]);
            }
        }
        return sb.toString();
    }

    static void upload(Context context, int protocol, String record) {
        com.cs.statistic.StatisticsManager.getInstance(context.getApplicationContext())
                .uploadStaticData(protocol, record);
    }
}
