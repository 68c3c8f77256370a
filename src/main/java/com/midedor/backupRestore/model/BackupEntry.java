/*
 * Plain record describing one backup archive: the app's label, package, version name and code,
 * file path, size, time, a type code and a selection flag. String getters return values built by
 * concatenation, and the archive sorter compares time, size and package name.
 */
package com.midedor.backupRestore.model;

public class BackupEntry
{

	private String label = "";
	private String sourceName = "";
	private String versionName = "";
	/**
	 * Unlike the other strings this has no initializer, so an entry whose package was never set
	 * returns the text "null" from getPackageName, which the package-name sort modes then compare.
	 */
	private String packageName;
	private int versionCode;
	private String filePath = "";
	private long size;
	private long time;
	private boolean selected;
	private int type;

	/**
	 * The backup file's time. The archive sorter's cases 0 and 1 depend on this value.
	 */
	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public String getFilePath()
	{
		// Returns a new string; a null path set through the setter comes back as "null".
		return "" + filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public String getVersionName()
	{
		return "" + this.versionName;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	/**
	 * The label is the app's name.
	 */
	public String getAppName()
	{
		return "" + this.label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getSourceName()
	{
		return "" + sourceName;
	}

	public void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getPackageName()
	{
		return packageName + "";
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}
}
