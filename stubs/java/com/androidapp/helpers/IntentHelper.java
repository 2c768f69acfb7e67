// Stand-in for the helper library's IntentHelper: starts and finishes screens.
package com.androidapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentHelper {

    /**
     * The activity's own finish() plays its closing transition.
     */
    public static void finishWithAnimation(Activity activity) {
        activity.finish();
    }

    public static void startActivityAndFinishWithExtras(Activity activity, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivityWithExtrasAnim(Activity activity, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
