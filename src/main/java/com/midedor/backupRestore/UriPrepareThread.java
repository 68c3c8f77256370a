/*
 * Collects, off the UI thread, the files to share for the selected apps and builds a numbered
 * description of them, then posts UriPrepareDoneTask to the UI thread. In backup mode each URI
 * points to an existing backup when BackupChecker reports one for the installed version. Otherwise
 * it points to the file name a new backup would take in the backup directory, and that package is
 * queued for backup. In the other mode each URI points to the installed APK path. The URIs land in
 * the fragment's shareUris, which the done task reads.
 */
package com.midedor.backupRestore;

import android.net.Uri;

import com.midedor.backupRestore.model.AppInfo;
import com.midedor.backupRestore.model.AppInfoSorter;
import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.ArchivePathResolver;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.ShareUtils;
import com.midedor.backupRestore.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

class UriPrepareThread extends Thread
{
	final InstalledShareDialogListener host;
	/**
	 * True to share backup archives, creating missing ones first; false to share the installed APK
	 * files directly.
	 */
	final boolean isBackup;

	UriPrepareThread(InstalledShareDialogListener host, boolean isBackup)
	{
		this.host = host;
		this.isBackup = isBackup;
	}

	public void run()
	{
		final StringBuilder shareContent = new StringBuilder();
		// A new list is made on every run, so URIs from an earlier share never carry over.
		host.fragment.shareUris = new ArrayList<>();
		// Package names still needing a backup; it is filled only in backup mode, and the done
		// task starts a backup only when it is non-empty.
		final Vector packages = new Vector();
		if (isBackup)
		{
			Iterator it = host.fragment.selectedApps.keySet().iterator();
			ArrayList<AppInfo> apps = new ArrayList<>();
			while (it.hasNext())
			{
				apps.add(host.fragment.selectedApps.get(it.next()));
			}
			// Same sort as the installed list, so the numbering matches the screen and the URI
			// order matches the text order.
			Collections.sort(apps, new AppInfoSorter(host.fragment.getActivity()));
			int index = 0;
			for (int i = 0; i < apps.size(); i++)
			{
				AppInfo appInfo = apps.get(i);
				String content = ShareUtils.getInstance().buildShareContent(host.fragment.getActivity(), appInfo.getAppName(), appInfo.getPackageName(), appInfo.getAppSize(), appInfo.getAppVersion(), appInfo.getVersionCode());
				index++;
				shareContent.append(index + "." + content);
				// An app already backed up at its installed version shares that archive and needs
				// no new backup.
				if (BackupChecker.isBackedUp(host.fragment.packageManager, appInfo.getPackageName(), appInfo.getVersionCode()))
				{
					BackupEntry entry = BackupChecker.getBackup(appInfo.getPackageName(), appInfo.getAppVersion());
					File apk = new File(entry.getFilePath());
					host.fragment.shareUris.add(Uri.fromFile(apk));
				}
				else
				{
					// Names the file a backup of this version would take in the backup directory;
					// queuing the package makes the done task start that backup instead of sharing
					// at once.
					File apk = new File(Utils.getBackupDirectory(host.fragment.getActivity()), Utils.buildApkFileName(appInfo.getAppName(), appInfo.getPackageName(), appInfo.getAppVersion(), appInfo.getVersionCode()));
					host.fragment.shareUris.add(Uri.fromFile(apk));
					packages.add(appInfo.getPackageName());
				}
			}
			// check if archived
			// if archived, share it
			// if not archived, backup and share it
		}
		else
		{
			Iterator it = host.fragment.selectedApps.keySet().iterator();
			ArrayList<AppInfo> apps = new ArrayList<>();
			while (it.hasNext())
			{
				apps.add(host.fragment.selectedApps.get(it.next()));
			}
			Collections.sort(apps, new AppInfoSorter(host.fragment.getActivity()));
			int index = 0;
			for (int i = 0; i < apps.size(); i++)
			{
				AppInfo appInfo = apps.get(i);
				String content = ShareUtils.getInstance().buildShareContent(host.fragment.getActivity(), appInfo.getAppName(), appInfo.getPackageName(), appInfo.getAppSize(), appInfo.getAppVersion(), appInfo.getVersionCode());
				index++;
				shareContent.append(index + "." + content);
				// Resolves the installed package's APK location through the package manager; no
				// backup is involved in this mode.
				File apk = new File(ArchivePathResolver.getApkPath(host.fragment.packageManager, appInfo.getPackageName()));
				host.fragment.shareUris.add(Uri.fromFile(apk));
			}
			// get real apk path
		}

		// Dialog and share calls must run on the UI thread, so the results are posted there rather
		// than used on this worker thread.
		host.fragment.getActivity().runOnUiThread(new UriPrepareDoneTask(this, packages, shareContent));
	}
}
