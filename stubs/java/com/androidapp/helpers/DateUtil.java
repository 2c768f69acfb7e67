// Stand-in for the helper library's DateUtil: dates as "yyyy-MM-dd", the form DateTimeOnClick writes.
package com.androidapp.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd";

    public static String getCurrentTime() {
        return format(new Date());
    }

    public static String currentDate() {
        return getCurrentTime();
    }

    public static String format(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }

    /** The day of a stored date, as the collections list shows it. */
    public static String formatDate(Date date) {
        return format(date);
    }

    /** True when the day of a is later than the day of b (text after the date is ignored). */
    public static boolean isAfter(String a, String b) {
        return parse(a).after(parse(b));
    }

    /** True when the day of date is earlier than today. */
    public static boolean isBeforeToday(String date) {
        return isAfter(getCurrentTime(), date);
    }

    /** True when the second day is earlier than the first, e.g. a return before the departure. */
    public static boolean isBeforeDate(String first, String second) {
        return isAfter(first, second);
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a " + PATTERN + " date: " + date, e);
        }
    }
}
