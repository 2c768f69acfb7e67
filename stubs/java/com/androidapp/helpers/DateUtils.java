// Stand-in for the helper library's DateUtils: string and paging helpers.
package com.androidapp.helpers;

public class DateUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Pages needed for total rows at pageSize rows a page; 0 when pageSize is 0.
     */
    public static int divideRoundUp(int total, int pageSize) {
        return pageSize == 0 ? 0 : (total + pageSize - 1) / pageSize;
    }
}
