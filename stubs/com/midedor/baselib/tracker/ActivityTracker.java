package com.midedor.baselib.tracker;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics session tracker, which is not rebuilt here: pauses are logged.
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    public static ActivityTracker getInstance() {
        if (instance == null)
            instance = new ActivityTracker();
        return instance;
    }

    public void onActivityPause(Activity activity) {
        Log.i("ActivityTracker", "pause " + activity.getClass().getSimpleName());
    }
}
