/*
 * Shared date formatters, plus helpers that format milliseconds and compute the default six-month
 * query range in the default time zone.
 */
package com.example.kingnew.util.timearea;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式与默认查询时间段。dateFormat 与 DATE_FORMAT、dateTimeFormat 与 DATE_TIME_FORMAT 是同一个格式。
 */
public class DateFormatUtil {
    /** yyyy-MM-dd */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = DATE_FORMAT;
    /** yyyy-MM-dd HH:mm:ss */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat dateTimeFormat = DATE_TIME_FORMAT;

    public static String formatDate(long millis) {
        return DATE_FORMAT.format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return DATE_TIME_FORMAT.format(new Date(millis));
    }

    public static boolean isToday(long millis) {
        // Compares the midnights of both instants, so any two times on the same local day match.
        return TimeUtil.getStartOfDay(millis) == TimeUtil.getStartOfDay(System.currentTimeMillis());
    }

    /** 默认查询最近六个月：六个月前那天的 0 点。 */
    public static long getDefaultStartTime() {
        Calendar calendar = Calendar.getInstance();
        // Month arithmetic keeps the day of the month where it exists, and otherwise uses the
        // shorter month's last day.
        calendar.add(Calendar.MONTH, -6);
        return TimeUtil.getStartOfDay(calendar.getTimeInMillis());
    }

    /** 默认查询的结束：今天的最后一毫秒。 */
    public static long getDefaultEndTime() {
        return TimeUtil.getEndOfDay(System.currentTimeMillis());
    }
}
