/*
 * Formats and parses date strings, creating a new SimpleDateFormat on each call and using the
 * default locale and time zone.
 */
package com.ellerio.jnexpertapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * @param time 秒
     */
    public static String longToString(long time, String format) {
        // Multiplies by 1000 because Date takes milliseconds; for example, 1 second becomes 1000
        // ms after the epoch.
        return new SimpleDateFormat(format).format(new Date(time * 1000));
    }

    /** 返回毫秒 */
    public static long stringToDateLong(String time, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(time).getTime();
    }

    /**
     * 两个时间相差的分钟数（绝对值）。
     */
    public static int getIntervalMinutes(String start, String end, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
        // Divides before taking the absolute value, so partial minutes are dropped toward zero: 90
        // seconds apart gives 1, and -90 seconds also gives 1.
        return (int) Math.abs(diff / (60 * 1000));
    }
}
