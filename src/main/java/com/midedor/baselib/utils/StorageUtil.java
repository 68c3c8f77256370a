package com.midedor.baselib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    private static StorageUtil instance;

    public static StorageUtil getInstance() {
        if (instance == null)
            instance = new StorageUtil();
        return instance;
    }

    /**
     * The folder subPath under external storage, created when missing, or "" when external
     * storage is not mounted.
     */
    public String getPath(Context context, String subPath) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File folder = new File(Environment.getExternalStorageDirectory(), subPath);
        folder.mkdirs();
        return folder.getPath();
    }
}
