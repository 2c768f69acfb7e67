/*
 * Lets an object receive create, start, stop and destroy events that mirror an Activity's
 * lifecycle.
 */
package com.evdalix.caac.callback;

public interface LifecycleCallback {
    /**
     * 相当于Activity的onCreate()
     */
    void onCreate();

    /**
     * 相当于Activity的onStart()
     */
    void onStart();

    /**
     * 相当于Activity的onStop()
     */
    void onStop();

    /**
     * 相当于Activity的onDestroy()
     */
    void onDestroy();
}
