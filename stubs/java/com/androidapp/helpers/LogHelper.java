// Stand-in for the helper library's LogHelper: logs throwables.
package com.androidapp.helpers;

import android.util.Log;

public class LogHelper {

    public static void log(String tag, Throwable e) {
        Log.w(tag, e);
    }

    public static void logError(String tag, Throwable e) {
        Log.e(tag, "error", e);
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, "exception", e);
    }
}
