/*
 * Reads storage statistics with StatFs for two purposes: a free-space figure on external storage
 * after subtracting a reserve, and a readable "label : total , available : free" summary for a
 * given path. Failures in either are logged through Analytics and give a neutral result, 0 or an
 * empty string.
 */
package com.midedor.backupRestore.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.midedor.backupRestore.R;

public class MemoryUtil {

    /**
     * Returns free external bytes minus minimumLimit. For example, 4096-byte blocks with 1,000
     * available give 4,096,000, and a limit of 1,000,000 leaves 3,096,000. The result goes
     * negative when free space is below the limit, and it is 0 when storage is not mounted or
     * StatFs throws.
     */
    public static long getAvailableSpace(Context c, long minimumLimit) {
        long availSize = 0;
        try {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesPerBlock = stat.getBlockSize();
                long blocksAvailable = stat.getAvailableBlocks();
                availSize = (bytesPerBlock  * blocksAvailable) - minimumLimit;
            }
        } catch(Exception e) {
            Analytics.log(c, "MemoryUtil/isAvaiableSpace/exception", e, false);
            e.printStackTrace();
        } catch(Error t){
            Analytics.log(c, "MemoryUtil/isAvaiableSpace/error", t, false);
            t.printStackTrace();
        }
        return availSize;
    }

    public static String getDataDirectoryPath() {
        return Environment.getDataDirectory().getPath();
    }

    /**
     * Passing 0 as the error resource makes the readiness check silent, so an unmounted card just
     * yields an empty path.
     */
    public static String getExternalStoragePath(Context c) {
        return Utils.isExternalStorageReady(c, 0) ? Environment.getExternalStorageDirectory().getPath() : "";
    }

    public static String getMemorySizeDetails(Context context, String path, int mountPointIndex) {
        String resp = "";
        try {
            StatFs stat = new StatFs(path);
            long bytesPerBlock = stat.getBlockSize();
            long blocksTotal = stat.getBlockCount();
            long blocksAvailable = stat.getAvailableBlocks();

            StringBuilder rspBuilder = new StringBuilder();

            // 0: internal memory, 1: external memory, 2: other mount point
            switch(mountPointIndex) {
                case 0:
                    rspBuilder.append(context.getString(R.string.phone).toLowerCase());
                    break;
                case 1:
                    rspBuilder.append(context.getString(R.string.sd_card).toLowerCase());
                    break;
                    case 2:
                    rspBuilder.append(context.getString(R.string.sd_card).toLowerCase());
                    break;
            }
            // Total and free sizes are block size times the block counts, formatted by the
            // platform Formatter for the context's locale.
            resp = rspBuilder.append(" : ").append(Formatter.formatFileSize(context, bytesPerBlock * blocksTotal))
                    .append(" , ").append(context.getString(R.string.available).toLowerCase())
                    .append(" : ").append(Formatter.formatFileSize(context, bytesPerBlock * blocksAvailable)).toString();
        } catch (Exception e) {
            Analytics.log(context, "MemoryUtil/getMemorySizeDetails/exception", e, false);
            e.printStackTrace();
        } catch (Error t){
            Analytics.log(context, "MemoryUtil/getMemorySizeDetails/error", t, false);
            t.printStackTrace();
        }
        return resp;
    }
}
