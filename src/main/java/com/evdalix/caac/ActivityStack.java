/*
 * Keeps a process-wide stack of activities: push adds one, finishActivity removes and finishes it,
 * and getCount reports how many are held.
 */
package com.evdalix.caac;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;

    /**
     * Static and created on the first push, so getCount returns 0 before any push.
     */
    private static Stack<Activity> activities;

    private ActivityStack() {
    }

    public static int getCount() {
        if (activities != null) {
            return activities.size();
        }
        return 0;
    }
    
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity ac) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.add(ac);
    }

    public void finishActivity(Activity ac) {
        if (ac != null) {
            // Stack.remove drops the first element equal to ac; finish is still called if ac was
            // never pushed.
            activities.remove(ac);
            ac.finish();
        }
    }

}
