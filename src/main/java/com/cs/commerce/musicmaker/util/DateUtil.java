/*
 * Does day arithmetic pinned to the fixed GMT+8 zone rather than the device's zone. isSameDay
 * compares calendar dates and millisUntilNextDay measures the gap to the next midnight, and both
 * take their zone from getGmt8TimeZone.
 */
package com.cs.commerce.musicmaker.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Description 日期通用工具
 */
public class DateUtil {

    /**
     * 判断是否是同一天
     */
    public static boolean isSameDay(long firstTime, long secondTime) {
        Calendar calendar = Calendar.getInstance();
        // The zone is set before setTimeInMillis so the fields are read in GMT+8. For example, 0
        // and 57,600,000 ms share a UTC date but fall on consecutive days here, giving false.
        calendar.setTimeZone(getGmt8TimeZone());

        calendar.setTimeInMillis(firstTime);
        int firstYear = calendar.get(Calendar.YEAR);
        int firstMonth = calendar.get(Calendar.MONTH);
        int firstDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(secondTime);
        int secondYear = calendar.get(Calendar.YEAR);
        int secondMonth = calendar.get(Calendar.MONTH);
        int secondDay = calendar.get(Calendar.DAY_OF_MONTH);

        return firstYear == secondYear && firstMonth == secondMonth && firstDay == secondDay;

    }

    /**
     * 返回给定日期到第二天零时的时间差
     */
    public static long millisUntilNextDay(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(getGmt8TimeZone());
        c.setTimeInMillis(timeMillis);

        // For example, 0 ms is 08:00 in GMT+8. Moving to the next day and zeroing the clock fields
        // gives 57,600,000 ms, which is returned. An input exactly at midnight yields a full
        // 86,400,000, never 0.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis() - timeMillis;
    }

    public static TimeZone getGmt8TimeZone() {
        return TimeZone.getTimeZone("GMT+8");
    }
}
