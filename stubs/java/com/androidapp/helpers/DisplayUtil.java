// Stand-in for the helper library's DisplayUtil: screen measures.
package com.androidapp.helpers;

import android.content.Context;

public class DisplayUtil {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
