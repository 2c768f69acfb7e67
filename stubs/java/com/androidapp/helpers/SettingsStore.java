// Stand-in for the helper library's SettingsStore: the reader's font size, kept in the app's
// preferences so that it survives a restart.
package com.androidapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdalix.caac.MyApplication;

public class SettingsStore {

    private static final String KEY_FONT_SIZE = "font_size";

    private static SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * 1000014 small, 1000015 middle (the default), 1000016 large.
     */
    public static int getFontSize() {
        return preferences().getInt(KEY_FONT_SIZE, 1000015);
    }

    public static void setFontSize(int fontSize) {
        preferences().edit().putInt(KEY_FONT_SIZE, fontSize).apply();
    }
}
