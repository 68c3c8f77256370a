package com.midedor.backupRestore.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: events and errors go to the
 * Android log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void log(Context context, String where, Throwable error, boolean fatal) {
        Log.e(TAG, where + (fatal ? " (fatal)" : ""), error);
    }
}
