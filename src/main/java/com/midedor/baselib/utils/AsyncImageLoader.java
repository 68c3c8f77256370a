package com.midedor.baselib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images by URL in the background and keeps them by URL.
 */
public class AsyncImageLoader {

    private static AsyncImageLoader instance;
    private final HashMap<String, Drawable> cache = new HashMap<>();

    public static AsyncImageLoader getInstance() {
        if (instance == null)
            instance = new AsyncImageLoader();
        return instance;
    }

    /**
     * The loaded image of url, or defaultIcon while it is not loaded.
     */
    public synchronized Drawable loadDrawable(Context context, String url, Drawable defaultIcon) {
        Drawable drawable = cache.get(url);
        return drawable == null ? defaultIcon : drawable;
    }

    /**
     * Loads url on a background thread, then sends message 0 with url to handler.
     */
    public void load(final String url, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Drawable drawable = Drawable.createFromStream(in, url);
                    if (drawable != null) {
                        synchronized (AsyncImageLoader.this) {
                            cache.put(url, drawable);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(0, url).sendToTarget();
            }
        }.start();
    }
}
