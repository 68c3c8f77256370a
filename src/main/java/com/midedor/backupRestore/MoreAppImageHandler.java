/*
 * Applies a downloaded icon to a row of the more-apps list. A what code of 0 carries the image
 * URL, and the matching ImageView is found by using that URL as its view tag. Other codes are
 * ignored.
 */
package com.midedor.backupRestore;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.midedor.baselib.utils.AsyncImageLoader;

class MoreAppImageHandler extends Handler {
    final MoreAppActivity activity;

    MoreAppImageHandler(MoreAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                String imageUrl = (String) msg.obj;
                ImageView imgView = (ImageView) activity.listView.findViewWithTag(imageUrl);
                // No view carries this URL as its tag when the row has scrolled away or been
                // rebound to another URL. In that case, or once the activity is destroyed, the
                // image is dropped.
                if (imgView == null || activity.destroyed) {
                    break;
                }
                Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(activity, imageUrl, activity.defaultIcon);
                // A null drawable leaves the row's current image in place.
                if (drawable != null) {
                    imgView.setImageDrawable(drawable);
                }
                break;
            }
        }
    }
}
