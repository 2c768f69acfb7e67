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

    /**
     * The address of page N of a column list: page 1 is the column's own address
     * (".../index.json"), page N after it ".../index_{N-1}.json".
     */
    public static String buildPageName(String url, int page) {
        if (page <= 1) {
            return url;
        }
        int dot = url.lastIndexOf('.');
        return url.substring(0, dot) + "_" + (page - 1) + url.substring(dot);
    }

    /**
     * Pages needed for total records (a number in text) at pageSize a page; 0 when total is no
     * number.
     */
    public static int calcPageCount(String total, int pageSize) {
        try {
            return divideRoundUp(Integer.parseInt(total.trim()), pageSize);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Pages needed for total records at pageSize a page, both numbers in text; 0 when either is no
     * number.
     */
    public static int calcTotalPages(String total, String pageSize) {
        try {
            return calcPageCount(total, Integer.parseInt(pageSize.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
