/*
 * Converts between the current time, Date objects and text in fixed Chinese-locale patterns, and
 * answers a month's length and a day's weekday from text. Every method builds its own
 * SimpleDateFormat, so no formatter is shared between threads. A parse failure is logged and
 * becomes a fixed fallback (0, or 1 for the weekday) instead of an exception. The private parse
 * helper does this for the two Calendar-based queries by returning null, which each caller maps to
 * its own fallback.
 */
package com.pritanex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具：当前时间、按格式转换、月份天数与星期
 */
public class CLDateUtil {

    /** 完整时间格式，聊天记录按文本排序时与时间先后一致 */
    private static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间的毫秒数
     */
    public static long getTimeInMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间文本，如 "2016-05-07 14:03:09"
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(FULL_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间的Date对象
     */
    public static Date getDateObj() {
        return new Date();
    }

    /**
     * 时分文本，如 "08:30"
     */
    public static String getFormatTimeHM(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 文本对应的毫秒数，日可不补零（"2016-05-7 00:00:00"）；无法解析时返回0
     */
    public static long getDesignatedDateInMillis(String dateText) {
        try {
            // SimpleDateFormat ignores the pattern's digit count when parsing numbers, so
            // "2016-05-7 00:00:00" is accepted; the format is lenient by default, so an
            // out-of-range day such as "2016-02-30" rolls over into March.
            return new SimpleDateFormat(FULL_FORMAT, Locale.CHINA).parse(dateText).getTime();
        } catch (ParseException e) {
            GuideLog.logInfo("日期格式错误：" + dateText);
            return 0;
        }
    }

    /**
     * date所在月往后加months个月，按format输出，如 (2016-05-07, 11, "yyyy-MM") 得 "2017-04"
     */
    public static String getFormatMonthAdd(Date date, int months, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 先定到1日，避免31日加月后跨到再下一个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Worked example: 2016-05-07 is first set to 2016-05-01, adding 11 months gives
        // 2017-04-01, and "yyyy-MM" formats it as "2017-04"; a negative months value steps
        // backwards the same way.
        calendar.add(Calendar.MONTH, months);
        return new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * "yyyy-MM" 月份的天数；无法解析时返回0
     */
    public static int getDaysOfCurMonth(String month) {
        Calendar calendar = parse(month, "yyyy-MM");
        if (calendar == null) {
            return 0;
        }
        // The parsed month lands on local midnight of its first day, so "2016-02" answers 29 and
        // "2017-02" answers 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * "yyyy-MM-d" 日期是星期几：星期日为1，星期六为7；无法解析时按星期日返回1
     */
    public static int getDayOfWeek(String day) {
        Calendar calendar = parse(day, "yyyy-MM-d");
        if (calendar == null) {
            return 1;
        }
        // For example "2016-05-7" is a Saturday and answers 7, so the fallback 1 for unparsable
        // text cannot be told apart from a real Sunday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Answers a Calendar in the default time zone set to the parsed instant, or null after logging
     * when the text does not match the format.
     */
    private static Calendar parse(String text, String format) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(text));
            return calendar;
        } catch (ParseException e) {
            GuideLog.logInfo("日期格式错误：" + text);
            return null;
        }
    }
}
