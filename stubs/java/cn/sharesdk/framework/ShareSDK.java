// Stand-in for the share SDK: no share platforms are reached; sharing goes through the system's
// share sheet (see OnekeyShare).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    static boolean started;

    public static void initSDK(Context context) {
        started = true;
    }

    public static void stopSDK(Context context) {
        started = false;
    }
}
