// Stand-in for the helper library's LogUtil: logging, toasts, resource strings, form text checks and the installed version.
package com.androidapp.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.evdalix.caac.MyApplication;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Reads the string from the application's resources, as no context is passed in.
     */
    public static String getString(int resId) {
        return MyApplication.getContext().getString(resId);
    }

    /**
     * The installed versionName, or "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        toast(context, text);
    }

    public static void showMessage(Context context, String text) {
        toast(context, text);
    }

    /**
     * The number in the text, or 0 when it holds none.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The view's text without surrounding white space.
     */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isPhoneNumber(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static void showToast(Context context, String msg, int gravity) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * Despite its name, a log line (the public lists log their pull direction with it).
     */
    public static void openUrl(String tag, String msg) {
        log(tag, msg);
    }

    /**
     * Despite its name, shows the message as a toast.
     */
    public static void openUrl(Context context, String msg) {
        toast(context, msg);
    }
}
