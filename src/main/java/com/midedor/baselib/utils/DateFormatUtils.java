/*
 * Formats timestamps with one of four fixed patterns chosen by index, and lists the current time
 * in all of them so that a user can pick a pattern by its position.
 */
package com.midedor.baselib.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm", "MM/dd/yyyy HH:mm", "dd/MM/yyyy HH:mm", "dd MMM yyyy HH:mm"};
    private static DateFormatUtils instance;

    public static DateFormatUtils getInstance() {
        if (instance == null)
            instance = new DateFormatUtils();
        return instance;
    }

    /**
     * Formats time with the pattern at index.
     */
    public String format(Context context, Locale locale, long time, int index) {
        // A new SimpleDateFormat is built on each call, in the given locale and the default time
        // zone; an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return new SimpleDateFormat(PATTERNS[index], locale).format(new Date(time));
    }

    /**
     * The current time in each pattern, in pattern order.
     */
    public String[] getDateFormats(Context context, Locale locale) {
        long now = System.currentTimeMillis();
        String[] formats = new String[PATTERNS.length];
        for (int i = 0; i < PATTERNS.length; i++) {
            formats[i] = format(context, locale, now, i);
        }
        return formats;
    }
}
