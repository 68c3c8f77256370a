/*
 * Collects static helpers for app packages and storage: building backup APK file names, locating
 * the backup directory, checking external storage, and firing system intents to install,
 * uninstall, launch or show the details of an app. Most helpers catch exceptions and Errors, log
 * them through Analytics and return quietly. Callers therefore get no sign of failure beyond a
 * false or empty result, where the method returns one.
 */
package com.midedor.backupRestore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.midedor.backupRestore.MainActivity;
import com.midedor.backupRestore.model.Settings;
import com.midedor.baselib.utils.PackageUtil;
import com.midedor.baselib.utils.StorageUtil;

import java.io.File;

public class Utils {

    /**
     * Characters that are unsafe in file names become "-", and double quotes and spaces are
     * removed. The label is followed by "_", the version name, the code in parentheses and ".apk".
     * For example, "My App: Pro", "1.2" and 5 give "MyApp-Pro_1.2(5).apk", which ShareUtils later
     * cuts at the last underscore to show "MyApp-Pro".
     */
    public static String buildApkFileName(String appLabel, String packageName, String versionName, int versionCode) {
        StringBuilder fileNameBuilder = new StringBuilder();

        fileNameBuilder.append(appLabel.replace("?","-").replace("*","-").replace("$", "-").replace("&","-").replace("\"","")
                .replace("/", "-").replace(":","-").replace(" ","").replace("<","-").replace(">","-").replace("|","-"));

        fileNameBuilder.append("_").append(versionName);
        fileNameBuilder.append("(").append(versionCode).append(")");
        fileNameBuilder.append(".apk");

        return fileNameBuilder.toString();
    }

    public static boolean isPackageInstalledWithVersion(Context c, PackageManager manager, String packageName, int versionCode) {
        // The && short-circuits, so the version code is looked up only for an installed package,
        // and both checks must pass for true.
        return PackageUtil.getInstance().isInstalled(c, packageName) && ArchivePathResolver.getVersionCode(manager, packageName) == versionCode;
    }

    /**
     * Does nothing when no MainActivity instance is held; otherwise the reboot flag is saved
     * before the activity is finished and started again.
     */
    public static void restartApp() {
        if (MainActivity.instance != null) {
            Settings.getInstance(MainActivity.instance).setReboot(true);
            Settings.getInstance(MainActivity.instance).save(MainActivity.instance);
            MainActivity.instance.finish();
            MainActivity.instance.startActivity(new Intent(MainActivity.instance, MainActivity.class));
        }
    }

    public static void setKeepScreenOn(Activity activity, boolean isKeepOn) {
        if (isKeepOn) {
            try {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                Analytics.log(activity, "Utils/screenOn", e, true);
                e.printStackTrace();
            } catch (Error t) {
                Analytics.log(activity, "Utils/screenOn", t, true);
                t.printStackTrace();
            }
        } else {
            try {
                // Clearing goes through the window attributes: the keep-screen-on bit is masked
                // out and the attributes are written back so the window applies the change.
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                activity.getWindow().setAttributes(attrs);
            } catch (Exception e) {
                Analytics.log(activity, "Utils/screenOn", e, true);
                e.printStackTrace();
            } catch (Error t) {
                Analytics.log(activity, "Utils/screenOn", t, true);
                t.printStackTrace();
            }
        }
    }

    public static void showInstalledAppDetails(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            final int apiLevel = Build.VERSION.SDK_INT;
            // From Gingerbread on, the settings screen is opened by action with a "package:" URI.
            // Older releases need the explicit settings component, whose extra key is "pkg" on
            // Froyo and the longer name before that.
            if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
                Uri uri = Uri.parse("package:" + packageName);
                intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
            } else {
                final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
                intent.setAction("android.intent.action.VIEW");
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra(appPkgName, packageName);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.log(context, "Utils/showInstalledappDetails/exception", e, false);
        }
    }

    public static void launchApp(final Context c, PackageManager packageManager, final String packageName) {
        try {
            // Any exception from resolving or starting the launch intent is logged and not
            // rethrown.
            c.startActivity(packageManager.getLaunchIntentForPackage(packageName));
        } catch(Exception e) {
            Analytics.log(c, "Utils/launch", e, false);
            e.printStackTrace();
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        try {
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            context.startActivity(uninstallIntent);
        } catch(Exception e){
            Analytics.log(context, "Utils/uninstallApp/execption", e, false);
            e.printStackTrace();
        } catch(Error t) {
            Analytics.log(context, "Utils/uninstallApp/error", t, false);
            t.printStackTrace();
        }
    }

    public static void installApk(Context context, String filePath) {
        try {
            Intent promptInstall = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type directs the file URI to the system package installer.
            promptInstall.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            context.startActivity(promptInstall);
        } catch(Exception e) {
            Analytics.log(context, "Utils/installAPKFromFile/exception", e, false);
            e.printStackTrace();
        } catch(Error t){
            Analytics.log(context, "Utils/installAPKFromFile/error", t, false);
            t.printStackTrace();
        }
    }

    /**
     * Returns true only when external storage is mounted. Otherwise it shows the given string
     * resource as a short toast, unless the id is 0 or less, which keeps the check silent.
     */
    public static boolean isExternalStorageReady(Context context, int errorResourceId) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            if(errorResourceId > 0) {
                Toast.makeText(context, errorResourceId, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    public static String getBackupDirectory(Context c) {
        // Resolves to "/midedor/backup/" under the location StorageUtil picks.
        String subPathOfBackupDirectory = File.separator + "midedor" + File.separator + "backup" + File.separator;
        // StorageUtil chooses the root for this sub-path; AutoBackupService uses the result as the
        // parent folder of each backup file.
        String backupPath = StorageUtil.getInstance().getPath(c, subPathOfBackupDirectory);
        return backupPath;
    }
}
