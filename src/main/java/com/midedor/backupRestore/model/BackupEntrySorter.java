/*
 * Orders backup entries for the archive list using the archived sort mode from Settings, read at
 * each comparison.
 */
package com.midedor.backupRestore.model;

import android.content.Context;

import java.util.Comparator;

public class BackupEntrySorter implements Comparator<BackupEntry>
{

	private Context appContext;

	public BackupEntrySorter(Context appContext)
	{
		this.appContext = appContext;
	}

	public int compare(BackupEntry t1, BackupEntry t2)
	{
		int result = 0;
		// Modes 2 and 3 sort by size ascending and descending, 4 (the default) and 5 by package
		// name ignoring case, A to Z and Z to A; any other value compares equal and the input
		// order is kept.
		switch (Settings.getInstance(appContext).getSortArchived())
		{
			case 0:
				// Cases 0 and 1 compare the backup time.
				result = Long.compare(t1.getTime(), t2.getTime());
				break;
			case 1:
				result = Long.compare(t2.getTime(), t1.getTime());
				break;
			case 2:
				result = Long.compare(t1.getSize(), t2.getSize());
				break;
			case 3:
				result = Long.compare(t2.getSize(), t1.getSize());
				break;
			case 4:
				result = t1.getPackageName().toLowerCase().compareTo(t2.getPackageName().toLowerCase());
				break;
			case 5:
				result = t2.getPackageName().toLowerCase().compareTo(t1.getPackageName().toLowerCase());
				break;
		}
		return result;
	}
}
