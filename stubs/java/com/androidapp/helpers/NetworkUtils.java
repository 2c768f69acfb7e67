// Stand-in for the helper library's NetworkUtils: the same check as NetworkUtil, under the name
// other callers use.
package com.androidapp.helpers;

import android.content.Context;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
