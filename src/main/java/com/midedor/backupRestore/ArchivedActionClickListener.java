/*
 * Runs the action picked from the long-press menu of a backup row. Each which index from 0 to 5
 * maps, in the menu's order, to one action on that entry: install, share the file, share a link,
 * delete, show details or open the market page. The owning long-click listener supplies the
 * fragment. After a delete, the fragment's appList, adapter and summaries are updated. Indexes
 * outside 0 to 5 do nothing.
 */
package com.midedor.backupRestore;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.IconUtils;
import com.midedor.backupRestore.util.ShareUtils;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.MarketUtils;
import com.midedor.baselib.utils.DateFormatUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * A new instance is built each time the menu opens, so it holds the entry and its row index as
 * they were at the moment of the long press.
 */
class ArchivedActionClickListener implements DialogInterface.OnClickListener {
    final ArchivedItemLongClickListener outerListener;
    final BackupEntry item;
    /**
     * This is the index of item in the fragment's appList when the press happened. The delete
     * branch removes by this index, so it relies on appList keeping the same order and length
     * while the menu is open.
     */
    final int position;

    ArchivedActionClickListener(ArchivedItemLongClickListener outerListener, BackupEntry item, int position) {
        this.outerListener = outerListener;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Index 0 is the menu's restore label. Restoring here means handing the backed-up APK
            // file path to the installer.
            case 0: {
                Analytics.logEvent(outerListener.fragment.getActivity(), "备份页面/长按列表:安装apk");
                Utils.installApk(outerListener.fragment.getActivity(), item.getFilePath());
                break;
            }
            case 1: {
                Analytics.logEvent(outerListener.fragment.getActivity(), "备份页面/长按列表:分享apk");
                // Sends a list holding just this one file, built from the entry's file path,
                // together with the same descriptive text that the link share uses.
                ArrayList<Uri> uris = new ArrayList<Uri>();
                uris.add(Uri.fromFile(new File(item.getFilePath())));
                ShareUtils.getInstance().shareApks(outerListener.fragment.getActivity(),
                        ShareUtils.getInstance().buildShareContent(outerListener.fragment.getActivity(),
                                item.getAppName(), item.getPackageName(), item.getSize(), item.getVersionName(), item.getVersionCode()), uris);
                break;
            }
            case 2: {
                Analytics.logEvent(outerListener.fragment.getActivity(), "备份页面/长按列表：分享链接");
                // Sends no file. The title is the share title followed by the app name in
                // parentheses, for example Title(Notes).
                String shareText = ShareUtils.getInstance().buildShareContent(outerListener.fragment.getActivity(),
                        item.getAppName(), item.getPackageName(), item.getSize(), item.getVersionName(), item.getVersionCode());
                ShareUtils.getInstance().shareAppByURL(outerListener.fragment.getActivity(), outerListener.fragment.getString(R.string.share_title)
                        + "(" + item.getAppName() + ")", shareText);
                break;
            }
            case 3: {
                Analytics.logEvent(outerListener.fragment.getActivity(), "备份页面/长按列表:删除apk");
                // The backup is identified by package name plus version code, so stored backups of
                // other versions of the same package stay on disk. The list is changed only when
                // the delete reports success.
                if (BackupChecker.deleteBackup(outerListener.fragment.getActivity(), item.getPackageName(), item.getVersionCode())) {
                    Toast.makeText(outerListener.fragment.getActivity(),
                            R.string.delete_success, Toast.LENGTH_LONG).show();
                    // The row is removed first. Then the adapter is notified and the memory and
                    // selection summaries are recomputed, so they reflect the shorter list.
                    outerListener.fragment.appList.remove(position);
                    outerListener.fragment.adapter.notifyDataSetChanged();
                    outerListener.fragment.updateMemoryInfo();
                    outerListener.fragment.updateSelectionInfo();
                } else {
                    Toast.makeText(outerListener.fragment.getActivity(),
                            R.string.delete_failed, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 4: {
                // Builds the info text as blocks separated by blank lines: the formatted size, the
                // version name with its code in parentheses such as 2.1 (21), the backup time, the
                // package name and the file path.
                StringBuilder sb = new StringBuilder();
                sb.append(Formatter.formatFileSize(outerListener.fragment.getActivity(), item.getSize()));
                sb.append("\n").append("\n");
                sb.append(item.getVersionName()).append(" (").append(item.getVersionCode()).append(")");
                sb.append("\n").append("\n");
                // The time uses the date format index stored in Settings, in ParentActivity.locale.
                sb.append(DateFormatUtils.getInstance().format(outerListener.fragment.getActivity(), ParentActivity.locale, item.getTime(),
                        Settings.getInstance(outerListener.fragment.getActivity()).getDateFormatIndex()));
                sb.append("\n").append("\n");
                sb.append(item.getPackageName());
                sb.append("\n").append("\n");
                sb.append(item.getFilePath());
                AlertDialog.Builder builder = new AlertDialog.Builder(outerListener.fragment.getActivity());
                View titleView = outerListener.fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_title, null);
                ImageView iconView = (ImageView) titleView.findViewById(R.id.icon);
                // The title icon is taken from the backup entry itself, whereas the long-press
                // menu title looks the icon up by package name.
                iconView.setImageDrawable(IconUtils.getBackupIcon(outerListener.fragment.getActivity(), outerListener.fragment.packageManager, item));
                TextView textView = (TextView) titleView.findViewById(R.id.name);
                textView.setText(item.getAppName());
                builder.setCustomTitle(titleView);
                View infoView = outerListener.fragment.getActivity().getLayoutInflater().inflate(R.layout.file_info, null);
                TextView view = (TextView) infoView.findViewById(R.id.file_info);
                view.setText(sb.toString());
                builder.setView(infoView);
                // A null listener means OK only closes the dialog.
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
                break;
            }
            case 5: {
                Analytics.logEvent(outerListener.fragment.getActivity(), "备份页面/长按列表：Google 市场");
                MarketUtils.getInstance().openMarket(outerListener.fragment.getActivity(),
                        item.getPackageName());
                break;
            }
        }
    }
}
