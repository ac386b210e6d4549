package net.vallanex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing. Times are milliseconds since the epoch; a null time formats as "".
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String TIME_FORMAT = "MM-dd HH:mm";
    public static final String DAY_PATTERN = "yyyy-MM-dd";
    public static final String DAY_FORMAT = "yyyy-MM-dd";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(Long time, String pattern) {
        return time == null ? "" : format(new Date(time), pattern);
    }

    public static String format(Long time) {
        return format(time, DEFAULT_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatDate(Long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatNow(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * Less than a day ago reads "刚刚", "5分钟前" or "3小时前"; older times are formatted with the
     * pattern.
     */
    public static String formatTime(Long time, String pattern) {
        if (time == null) {
            return "";
        }
        long passed = System.currentTimeMillis() - time;
        if (passed >= 0 && passed < DAY) {
            return formatPassed(passed);
        }
        return format(time, pattern);
    }

    public static String formatTime(Long time) {
        return formatTime(time, DEFAULT_PATTERN);
    }

    /**
     * Always relative to now: "刚刚", "5分钟前", "3小时前", "2天前", "4个月前", "1年前". A time in
     * the future is formatted with DEFAULT_PATTERN.
     */
    public static String formatTimeBefore(Long time) {
        if (time == null) {
            return "";
        }
        long passed = System.currentTimeMillis() - time;
        if (passed < 0) {
            return format(time, DEFAULT_PATTERN);
        }
        if (passed < DAY) {
            return formatPassed(passed);
        }
        if (passed < 30 * DAY) {
            return passed / DAY + "天前";
        }
        if (passed < 365 * DAY) {
            return passed / (30 * DAY) + "个月前";
        }
        return passed / (365 * DAY) + "年前";
    }

    private static String formatPassed(long passed) {
        if (passed < MINUTE) {
            return "刚刚";
        }
        if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        }
        return passed / HOUR + "小时前";
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    /**
     * One Calendar field of the time, e.g. Calendar.YEAR; Calendar.MONTH counts from 0.
     */
    public static int getField(Long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The same time of day, days later (or earlier for a negative count).
     */
    public static Date shiftDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date shiftDaysBy(Date date, int days) {
        return shiftDays(date, days);
    }
}
