/*
 * Local-time day boundaries for a millisecond instant, using the default time zone.
 */
package com.example.kingnew.util.timearea;

import java.util.Calendar;

/**
 * 一天的起止时间（毫秒）。
 */
public class TimeUtil {
    /** 当天 0 点。 */
    public static long getStartOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getDayStart(long millis) {
        return getStartOfDay(millis);
    }

    /** 当天最后一毫秒（23:59:59.999）。 */
    static long getEndOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartOfDay(millis));
        // Adding one calendar day to midnight and subtracting 1 ms gives 23:59:59.999, even on
        // days that are not 24 hours long.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }
}
