/*
 * Builds text for sharing apps and opens the system share chooser, either for plain text about one
 * app or for several backed-up APK files sent as attachments. Both share paths append a footer
 * that names this app and gives its link. Both also fall back to starting the send intent directly
 * when the chooser cannot be started. Callers reach the class through a lazily created single
 * instance that holds no state.
 */
package com.midedor.backupRestore.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.Toast;

import com.midedor.backupRestore.R;
import com.midedor.baselib.utils.LinkUtil;

import java.io.File;
import java.util.ArrayList;

public class ShareUtils {

    private static ShareUtils instance;

    private ShareUtils() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ShareUtils getInstance() {
        if(instance == null)
            instance = new ShareUtils();
        return instance;
    }

    /**
     * Produces the name, the formatted size, "version (code)" and the app's link, each on its own
     * line, and ends with a blank line; the size line is left out when context is null. For
     * example, version "2.1" with code 21 gives the line "2.1 (21)".
     */
    public String buildShareContent(Context context, String name, String packageName, long size, String version, int code) {
        StringBuilder builder = new StringBuilder();

        builder.append(name);
        builder.append("\n");
        if(context != null) {
            builder.append(Formatter.formatFileSize(context, size));
            builder.append("\n");
        }
        builder.append("" + version).append(" (").append(code).append(")");
        builder.append("\n");

        builder.append(LinkUtil.getInstance().getAppLink(packageName));
        builder.append("\n").append("\n");

        return builder.toString();

    }

    /**
     * Starts with two line breaks to set it apart from the shared text; with a null context only
     * those breaks are returned.
     */
    private String getShareFooter(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n");
        if(context != null) {
            builder.append(context.getString(R.string.from)).append("  ").append(context.getString(R.string.app_name));
            builder.append("\n");
            builder.append(LinkUtil.getInstance().getAppLink(context.getPackageName()));
        }
        return  builder.toString();
    }

    public void shareAppByURL(final Context context, final String title, final String content) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content + getShareFooter(context));
        try {
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_url)));
        }  catch (Exception e) {
            e.printStackTrace();
            try {
                // If the chooser cannot be started, try the share intent directly
                context.startActivity(sendIntent);
            } catch(Exception e1) {
                Analytics.log(context, "ShareUtils/shareAppByURL:Exception", e1, true);
                e1.printStackTrace();
            }
        }
    }

    /**
     * Attaches the given file URIs to a multi-send intent whose subject lists app names taken from
     * the file names. The caller's list is changed in place: entries whose file is empty or
     * missing are removed before the list is attached.
     */
    public  void shareApks(Context context, String text, ArrayList<Uri> uris) {
        try {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TEXT, text + getShareFooter(context));

        // check if the paths are valid
            StringBuilder appNamesBuilder = new StringBuilder();
            appNamesBuilder.append(context.getString(R.string.share_title));

            long totalSize = 0;
            if(uris != null) {
                if(uris.size() != 0) {
                    appNamesBuilder.append("(");
                    for (int i= 0;i< uris.size(); i++) {
                        if(i >= 0) {
                            Uri uri = uris.get(i);
                            File file = new File(uri.getPath());
                            if(file == null || file.length() == 0) {
                                uris.remove(i);
                                // Stepping the index back after a removal makes the loop visit the
                                // element that shifted into this slot.
                                i--;
                            } else {
                                totalSize = totalSize + file.length();
                                // NameConvention for the saved files is <AppName>_<VerName>(<VerCode>).apk
                                if(file.getName().contains("_")) {
                                   // For "Foo_1.0(3).apk" this takes "Foo"; a name without an
                                   // underscore is cut at its last dot instead.
                                   appNamesBuilder.append(file.getName().substring(0, file.getName().lastIndexOf("_")));
                                } else if(file.getName().contains(".")) {
                                    appNamesBuilder.append(file.getName().substring(0, file.getName().lastIndexOf(".")));
                                }

                                // The comparison uses the list's current size, so a separator is
                                // added whenever this is not the last remaining entry.
                                if(i != (uris.size() - 1)) {
                                    appNamesBuilder.append(", ");
                                }
                            }
                        }
                    }

                    // A later entry that was removed leaves the separator before it behind.
                    if(appNamesBuilder.toString().endsWith(", ")) {
                        appNamesBuilder.setLength(appNamesBuilder.length() - 2);
                    }
                    appNamesBuilder.append(")");

                    // With more than three attachments, the name list is dropped and the subject
                    // is only the share title.
                    if(uris.size() > 3) {
                        appNamesBuilder = new StringBuilder();
                        appNamesBuilder.append(context.getString(R.string.share_title));
                    }

                    // The toast reports the summed length of the files that were kept, formatted
                    // by the platform Formatter.
                    Toast.makeText(context, context.getString(R.string.total_attachement_size) + Formatter.formatFileSize(context, totalSize), Toast.LENGTH_LONG).show();
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
            }

            // use the appNamesBuilder as the subject of the share
            intent.putExtra(Intent.EXTRA_SUBJECT, appNamesBuilder.toString());

            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_apk)));
            }  catch (Exception e) {
                e.printStackTrace();
                try {
                    // If the chooser cannot be started, try the share intent directly
                    context.startActivity(intent);
                } catch(Exception e1) {
                    e1.printStackTrace();
                    Analytics.log(context, "ShareUtils/shareAPK:Exception", e1, true);
                }
            }
        } catch(Exception e) {
            // Any other failure while building the intent is logged here and not rethrown.
            Analytics.log(context, "ShareUtils/shareAPK:Exception", e, false);
            e.printStackTrace();

        }
    }

}
