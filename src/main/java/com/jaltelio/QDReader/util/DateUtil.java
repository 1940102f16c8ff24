package com.jaltelio.QDReader.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting of times, word counts and shortened names for lists.
 */
public final class DateUtil {
    private DateUtil() {
    }

    /**
     * An update time as the lists show it: "刚刚", "N分钟前", "N小时前", "N天前" within a month,
     * else the date.
     */
    public static String formatDate(long time) {
        long diff = System.currentTimeMillis() - time;
        if (time <= 0) {
            return "";
        }
        if (diff < 60000L) {
            return "刚刚";
        }
        if (diff < 3600000L) {
            return diff / 60000L + "分钟前";
        }
        if (diff < 86400000L) {
            return diff / 3600000L + "小时前";
        }
        if (diff < 30 * 86400000L) {
            return diff / 86400000L + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String format(long time) {
        return formatDate(time);
    }

    /** Date and time of day, e.g. "2012-05-06 13:45". */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** Cuts text longer than maxLength to maxLength characters and "...". */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    public static String truncate(String text, int maxLength) {
        return ellipsize(text, maxLength);
    }

    public static String format(String text, int maxLength) {
        return ellipsize(text, maxLength);
    }

    /** A word count as "N字", or "N.N万字" from ten thousand up. */
    public static String formatWordCount(int words) {
        if (words < 10000) {
            return words + "字";
        }
        return (words / 1000) / 10.0 + "万字";
    }

    public static String format(int words) {
        return formatWordCount(words);
    }
}
