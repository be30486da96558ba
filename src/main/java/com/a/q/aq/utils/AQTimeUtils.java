/*
 * Local-time helpers: getZeroTime gives the epoch milliseconds of today's midnight, and
 * getMMCPSTime formats an epoch millisecond value as a date-time string.
 */
package com.a.q.aq.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AQTimeUtils {

    /**
     * 今天零点（本地时间）的毫秒数
     */
    public static long getZeroTime() {
        // Calendar.getInstance uses the device's default time zone, so midnight follows the
        // current zone. Clearing every field down to milliseconds makes all calls on the same day
        // return an identical value, which equality checks against a stored value rely on.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 毫秒数转成 yyyy-MM-dd HH:mm:ss
     */
    public static String getMMCPSTime(long time) {
        // A new formatter is made per call because SimpleDateFormat isn't thread-safe. Locale.US
        // keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
