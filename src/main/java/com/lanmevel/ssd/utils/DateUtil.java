/*
 * Gives the current moment as local date-time text and as whole seconds since the epoch.
 */
package com.lanmevel.ssd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getCurrentTime() {
        // A new SimpleDateFormat per call, because that class is not thread-safe to share.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Seconds since the epoch.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
