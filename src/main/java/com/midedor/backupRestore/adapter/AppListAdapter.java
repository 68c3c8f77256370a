/*
 * Shows each installed app as a row built by the shared bindRow. The icon comes from the IconUtils
 * cache, the mark from the backup list and the tick from the shared selection map. The adapter
 * reads selectedApps on every getView, so the caller changes that map and calls
 * notifyDataSetChanged to redraw the ticks.
 */
package com.midedor.backupRestore.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.backupRestore.R;
import com.midedor.backupRestore.model.AppInfo;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.IconUtils;
import com.midedor.baselib.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of installed apps. A row is ticked when its package is in selectedApps and marked when its
 * installed version is backed up.
 */
public class AppListAdapter extends ArrayListAdapter {
    private final PackageManager packageManager;
    /**
     * Keyed by package name; only the presence of a key matters here, and the values are never
     * read.
     */
    private final HashMap selectedApps;

    public AppListAdapter(Context context, PackageManager packageManager, ArrayList apps, HashMap selectedApps) {
        super(context, apps);
        this.packageManager = packageManager;
        this.selectedApps = selectedApps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo app = (AppInfo) items.get(position);
        // True only when a backup has the same package and the exact installed version code, so a
        // backup of an older version leaves the row unmarked.
        boolean backedUp = BackupChecker.isBackedUp(packageManager, app.getPackageName(), app.getVersionCode());
        // An empty mark string clears the mark text that a recycled row may still hold.
        return bindRow(context, convertView, parent, IconUtils.getIcon(context, packageManager, app.getPackageName()),
                app.getAppName(), app.getAppVersion(), app.getAppSize(), backedUp ? context.getString(R.string.archived) : "",
                selectedApps.containsKey(app.getPackageName()));
    }

    /**
     * Fills the app row shared by installed apps and backups.
     */
    static View bindRow(Context context, View convertView, ViewGroup parent, Drawable icon, String name,
                        String version, long size, String mark, boolean selected) {
        // A recycled row is reused as is; every view in it is set below, so nothing from its
        // previous item stays visible.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(icon);
        ((TextView) view.findViewById(R.id.name)).setText(name);
        ((TextView) view.findViewById(R.id.version)).setText(version);
        ((TextView) view.findViewById(R.id.size)).setText(Formatter.formatFileSize(context, size));
        ((TextView) view.findViewById(R.id.mark)).setText(mark);
        ((ImageView) view.findViewById(R.id.check)).setImageResource(selected ? R.drawable.checkbox_select : R.drawable.checkbox);
        return view;
    }
}
