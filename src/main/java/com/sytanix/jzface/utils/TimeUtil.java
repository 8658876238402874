/*
 * Formats, parses and compares date and time strings with SimpleDateFormat in the default locale
 * and time zone. parse is the shared entry point for loosely formatted input: it replaces 'T',
 * cuts off fractional seconds, and tries each pattern strictly until one consumes the whole
 * string. compare_date, changeTimeFormat, isSameMonth and the fallback in formatTime all use
 * parse. getTimeDifference and compareTwoTime parse with one fixed pattern instead. Every call
 * creates its own formatter, so no formatter instance is shared.
 */
package com.sytanix.jzface.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    // 服务端时间可能的格式, 依次尝试
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "HH:mm:ss", "HH:mm"
    };

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getNowTime() {
        return getNowTime(DATE_TIME);
    }

    /** 按给定格式的当前时间 */
    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** 解析时间字符串, 认得 PATTERNS 中的格式和带 T 的 ISO 格式, 不认得时返回 null */
    public static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // An ISO value like "yyyy-MM-ddTHH:mm:ss" becomes the space-separated form. Every 'T' in
        // the string is replaced, not only the separator.
        String value = time.trim().replace('T', ' ');
        int dot = value.indexOf('.');
        // The colon check leaves a dotted value without a time part untouched. Otherwise
        // everything from the first dot is cut, including anything after the fraction.
        if (dot > 0 && value.indexOf(':') > 0) {
            value = value.substring(0, dot);    // 去掉毫秒
        }
        // Because a match must consume the whole string, a shorter pattern cannot accept a longer
        // value. A bare time like "08:30" only matches "HH:mm" and gives a Date on the epoch day
        // in the default time zone.
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            // parse 只看开头, 整串都用上才算这个格式
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * 两个时间的间隔 (now - start), 如 "1小时5分3秒"
     */
    public static String getTimeDifference(String now, String start) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.getDefault());
        // Both strings must begin in yyyy-MM-dd HH:mm:ss form; otherwise a ParseException reaches
        // the caller.
        long diff = format.parse(now).getTime() - format.parse(start).getTime();
        // A start later than now is clamped to zero, which gives "0秒".
        if (diff < 0) {
            diff = 0;
        }
        // Example: 3,903,000 ms is 3903 s, which gives hour 1, minute 5 and second 3, so the
        // result is "1小时5分3秒". Milliseconds below a full second are dropped.
        long seconds = diff / 1000;
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        // Leading zero units are left out: 65 s gives "1分5秒", but 3600 s still gives "1小时0分0秒".
        if (hour > 0) {
            return hour + "小时" + minute + "分" + second + "秒";
        }
        if (minute > 0) {
            return minute + "分" + second + "秒";
        }
        return second + "秒";
    }

    /**
     * 比较两个时间
     *
     * @return 1 date1 晚于 date2, -1 早于, 0 相等或无法解析
     */
    public static int compare_date(String date1, String date2) {
        Date dt1 = parse(date1);
        Date dt2 = parse(date2);
        // Unparseable input is logged and reported as 0, the same result as two equal times.
        if (dt1 == null || dt2 == null) {
            LogUtils.e("TimeUtil", "compare_date: " + date1 + " / " + date2);
            return 0;
        }
        if (dt1.getTime() > dt2.getTime()) {
            return 1;
        } else if (dt1.getTime() < dt2.getTime()) {
            return -1;
        }
        return 0;
    }

    /**
     * 转成给定格式, 如 "2024-05-01 08:30:00" -> "08:30:00"; 无法解析时原样返回
     */
    public static String changeTimeFormat(String time, String pattern) {
        // Null or empty input is returned unchanged, because parse rejects it.
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * time 是否在 startTime 与 endTime 之间 (含两端), 三个时间都是 pattern 格式
     */
    public static boolean compareTwoTime(String startTime, String time, String endTime, String pattern) {
        // Unlike parse, this formatter is lenient and ignores trailing text. A null or unparseable
        // value ends in the catch and gives false.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            long start = format.parse(startTime).getTime();
            long now = format.parse(time).getTime();
            long end = format.parse(endTime).getTime();
            // Both bounds are inclusive, so a time equal to startTime or endTime gives true.
            return now >= start && now <= end;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 按 fromPattern 解析, 按 toPattern 输出; 无法解析时原样返回
     */
    public static String formatTime(String time, String fromPattern, String toPattern) {
        // Null or empty input is returned as it is, without parsing.
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(time);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            // When fromPattern does not match, the loose parse is tried before the input is
            // returned unchanged.
            Date date = parse(time);
            return date == null ? time : new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        }
    }

    /**
     * 两个时间是否同年同月, 任一为空或无法解析时为 false
     */
    public static boolean isSameMonth(String time1, String time2) {
        Date date1 = parse(time1);
        Date date2 = parse(time2);
        if (date1 == null || date2 == null) {
            return false;
        }
        // Only year and month are compared, in the default time zone, so two times on different
        // days of the same month give true.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }
}
