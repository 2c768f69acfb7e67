// Stand-in for the helper library's DateUtils: string and paging helpers.
package com.androidapp.helpers;

public class DateUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
