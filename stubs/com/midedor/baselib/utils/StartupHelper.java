package com.midedor.baselib.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the maker's start-up calls to its services, which are not rebuilt here: the start
 * is logged.
 */
public class StartupHelper {

    public void init(Activity activity) {
        Log.i("StartupHelper", "start " + activity.getClass().getSimpleName());
    }
}
