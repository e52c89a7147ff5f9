/*
 * Formats server times, given as seconds since 1970, into dates and durations, and reads the
 * current clock.
 */
package com.norvotro.vpn.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务器给的时间是从 1970 年起的秒数
 */
public class TimeUtils {

    /**
     * 当前时间（毫秒）
     */
    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 日期，例如 "2024-01-31"
     * @param seconds 从 1970 年起的秒数
     */
    public static String formatDateString(long seconds) {
        // Seconds are multiplied by 1000 for Date; SimpleDateFormat uses the device's default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 日期和时间，例如 "2024-01-31 08:05:09"
     * @param seconds 从 1970 年起的秒数
     */
    public static String formatDateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 时长，例如 "2天3小时15分钟"
     * @param seconds 时长（秒）
     */
    public static String formatDuration(long seconds) {
        // Leftover seconds are dropped: 90061 s = 86400 + 3600 + 60 + 1 gives "1天1小时1分钟".
        return String.format(Locale.CHINA, "%d天%d小时%d分钟", seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60);
    }
}
