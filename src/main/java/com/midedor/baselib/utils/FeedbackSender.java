/*
 * Starts a mail app on a prepared message.
 */
package com.midedor.baselib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FeedbackSender {

    /**
     * Opens a mail to address with the given subject.
     */
    public void send(Context context, String subject, String address) {
        // ACTION_SENDTO with a mailto URI reaches only mail apps; when none is installed, the
        // exception is caught and nothing is shown.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
