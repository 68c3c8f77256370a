/*
 * Shows the archived APK backups as a selectable list and lets the user install, delete, share and
 * sort them, with a summary line of selected count, total and size. onCreateView wires the views
 * and calls loadData, which shows the backup directory and starts a LoadArchivedThread.
 * updateAppList merges BackupChecker.getBackupList() into appList, matching entries by version
 * name plus type, then re-sorts and refreshes the adapter. Selection lives in each BackupEntry's
 * selected flag, and every action that changes it recomputes the summary and the select-all
 * checkbox through updateSelectionInfo.
 */
package com.midedor.backupRestore;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.backupRestore.adapter.BackupEntryAdapter;
import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.model.BackupEntrySorter;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.AdHelper;
import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.MemoryUtil;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentArchived extends Fragment implements View.OnClickListener {

	/**
	 * Presents appList; each change to the list or to selection flags here is followed by
	 * notifyDataSetChanged so the rows redraw.
	 */
	BackupEntryAdapter	adapter;
	PackageManager	packageManager;

	/**
	 * Mirrors the select-all checkbox; flipped by a click on select_layout and recomputed from the
	 * entries by updateSelectAllState.
	 */
	private boolean	selectAll;

	private LinearLayout	adLayout;
	ProgressBar				progressBar;
	TextView				memoryInfo;
	private TextView		backupPathView;
	ListView				listView;
	private RelativeLayout	refreshLayout;
	private TextView		restoreText;
	private RelativeLayout	selectLayout;
	private Button			selectAllButton;
	private TextView		selectNum;
	/**
	 * Raw list holding BackupEntry objects, so every read casts; it is the single source for
	 * counts, sizes and actions in this fragment.
	 */
	ArrayList appList = new ArrayList();
	/**
	 * Cleared by loadData and by refresh; while false, updateAppList skips the merge and only
	 * refreshes memory info.
	 */
	boolean listLoaded;

	public static FragmentArchived newInstance(int index) {
		FragmentArchived fragment = new FragmentArchived();
		Bundle bundle = new Bundle();
		// The index is stored under the key "index" in the arguments bundle.
		bundle.putInt("index", index);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_archived, null);

		// With no activity the app is restarted and the bare view is returned, leaving every view
		// field null.
		if (getActivity() == null) {
			Utils.restartApp();
			return v;
		}

		adLayout = (LinearLayout) v.findViewById(R.id.ad_layout);
		progressBar = (ProgressBar) v.findViewById(R.id.pbar);
		backupPathView = (TextView) v.findViewById(R.id.backup_path);
		listView = (ListView) v.findViewById(R.id.listview);

		refreshLayout = (RelativeLayout) v.findViewById(R.id.refresh_layout);
		restoreText = (TextView) v.findViewById(R.id.restore);
		selectLayout = (RelativeLayout) v.findViewById(R.id.select_layout);
		selectAllButton = (Button) v.findViewById(R.id.select_all);
		memoryInfo = (TextView) v.findViewById(R.id.memory_info);
		selectNum = (TextView) v.findViewById(R.id.select_num);

		refreshLayout.setOnClickListener(this);
		restoreText.setOnClickListener(this);
		selectLayout.setOnClickListener(this);

		// Must run after the lookups above, since loadData writes into backupPathView.
		loadData();
		setListeners();
		return v;
	}

	void loadData() {
		listLoaded = false;

		if (getActivity() == null) {
			Utils.restartApp();
		} else {
			packageManager = getActivity().getPackageManager();
			// An empty directory string is treated as no storage and shows no_sd, but the load
			// thread is still started.
			if (Utils.getBackupDirectory(getActivity()).equals("")) {
				backupPathView.setText(R.string.no_sd);
			} else {
				backupPathView.setText(Utils.getBackupDirectory(getActivity()));
			}
			new LoadArchivedThread(this).start();
		}
	}

	public void loadAd() {
		if (getActivity() != null) {
			AdHelper.showAd(getActivity(), adLayout);
		}
	}

	public void updateAppList() {
		int i;
		// A null memoryInfo means onCreateView returned early, so no view can be updated here.
		if (getActivity() == null || memoryInfo == null) {
			Utils.restartApp();
			return;
		}

		// Worked case: shown keys {A1, B1}, backup list keys {B1, C1}. The first loop builds [A1,
		// B1]; the second removes B1 from it and appends C1, giving appList {A1, B1, C1} and
		// leftovers [A1]; the last loop drops the A1 entry, leaving {B1, C1}. contains and remove
		// act on one occurrence, so duplicate keys are matched count for count.
		if (listLoaded) {
			// Keys of the entries currently shown
			ArrayList localList = new ArrayList();
			for (i = 0; i < this.appList.size(); i++) {
				BackupEntry backupEntry = (BackupEntry) this.appList.get(i);
				localList.add(backupEntry.getVersionName() + backupEntry.getType());
			}
			// Add new entries; keys left over afterwards belong to entries that no longer exist
			for (i = 0; i < BackupChecker.getBackupList().size(); i++) {
				BackupEntry backupEntry = (BackupEntry) BackupChecker.getBackupList().get(i);
				String str = backupEntry.getVersionName() + backupEntry.getType();
				if (localList.contains(str)) {
					localList.remove(str);
				} else {
					this.appList.add(backupEntry);
				}
			}
			// Remove stale entries, restarting the scan after each removal
			i = 0;
			while (i < this.appList.size()) {
				if (i >= 0) {
					BackupEntry backupEntry = (BackupEntry) this.appList.get(i);
					String str = backupEntry.getVersionName() + backupEntry.getType();
					if (localList.contains(str)) {
						localList.remove(str);
						this.appList.remove(i);
						// Setting -1 makes the increment below restart the scan at 0, since
						// removal shifts later indexes down.
						i = -1;
					}
				}
				i += 1;
			}
			// Entries appended by the merge land at the end, so sorting puts them in place before
			// the adapter redraws.
			Collections.sort(this.appList, new BackupEntrySorter(getActivity()));
			this.adapter.notifyDataSetChanged();
			updateSelectionInfo();
		}
		updateMemoryInfo();
	}

	private void setListeners() {
		listView.setOnItemClickListener(new ArchivedItemClickListener(this));
		listView.setOnItemLongClickListener(new ArchivedItemLongClickListener(this));
	}

	@Override
	public void onClick(View view) {
		int i;

		switch (view.getId()) {
		case R.id.refresh_layout:
			Analytics.logEvent(getActivity(), "备份页面/点击刷新按钮");
			listLoaded = false;
			// The dialog is non-cancelable, and the reload is done by ArchivedLoadThread rather
			// than the thread used in loadData.
			ProgressDialogUtils.show(getActivity(), getString(R.string.loading), false);
			new ArchivedLoadThread(this).start();
			break;

		case R.id.select_layout:
			selectAll = !selectAll;
			if (selectAll) {
				selectAllButton.setBackgroundResource(R.drawable.checkbox_select);
				Analytics.logEvent(getActivity(), "备份页面/全选");
			} else {
				selectAllButton.setBackgroundResource(R.drawable.checkbox);
				Analytics.logEvent(getActivity(), "备份页面/取消全选");
			}
			// The new flag is applied to every entry, whatever its earlier state.
			for (i = 0; i < appList.size(); i++) {
				((BackupEntry) this.appList.get(i)).setSelected(this.selectAll);
			}
			updateSelectionInfo();
			this.adapter.notifyDataSetChanged();
			break;

		case R.id.restore:
			Analytics.logEvent(getActivity(), "备份页面/点击安装按钮");
			// i counts selected entries; each one launches an install of its file, and a zero
			// count shows a toast instead.
			i = 0;
			for (int j = 0; j < appList.size(); j++) {
				BackupEntry backupEntry = (BackupEntry) appList.get(j);
				if (backupEntry.isSelected()) {
					Utils.installApk(getActivity(), backupEntry.getFilePath());
					i++;
				}
			}
			if (i == 0) {
				Toast.makeText(getActivity(), R.string.no_select_app, Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_delete: {
			Analytics.logEvent(getActivity(), "备份页面/点击删除按钮");
			// Deletion itself happens only in ArchivedDeleteConfirmListener after the user
			// confirms; with nothing selected only a toast is shown.
			int i = 0;
			for (int j = 0; j < appList.size(); j++) {
				if (((BackupEntry) appList.get(j)).isSelected()) {
					i++;
				}
			}
			if (i == 0) {
				Toast.makeText(getActivity(), R.string.no_select_app, Toast.LENGTH_LONG).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.tip);
				builder.setMessage(R.string.confirm_delete);
				builder.setPositiveButton(R.string.ok, new ArchivedDeleteConfirmListener(this));
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
			}
			return true;
		}

		case R.id.menu_sort: {
			Analytics.logEvent(getActivity(), "备份页面/点击排序");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.sort);
			// The dialog opens with the stored sort choice checked; ArchivedSortDialogListener
			// handles the pick.
			builder.setSingleChoiceItems(R.array.order_by_item,
					Settings.getInstance(getActivity()).getSortArchived(), new ArchivedSortDialogListener(this));
			builder.show();
			return true;
		}

		case R.id.menu_share: {
			int i = 0;
			for (int j = 0; j < appList.size(); j++) {
				if (((BackupEntry) appList.get(j)).isSelected()) {
					i++;
				}
			}
			if (i == 0) {
				Toast.makeText(getActivity(), R.string.no_select_app, Toast.LENGTH_LONG).show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Two choices, APK or link, passed to ArchivedShareDialogListener by their
				// position in this array.
				builder.setItems(new String[] { getString(R.string.share_apk), getString(R.string.share_url) },
						new ArchivedShareDialogListener(this));
				builder.show();
			}
			return true;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_archived, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Builds "selected/total", then a formatted byte size in parentheses only when something is
	 * selected; e.g. 2 of 5 selected at 1,000,000 and 500,000 bytes gives 2/5 followed by the
	 * formatted 1,500,000 bytes.
	 */
	final void updateSelectionInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(getSelectedCount());
		sb.append("/");
		sb.append(appList.size());
		if (getSelectedCount() != 0) {
			sb.append(" (");
			sb.append(Formatter.formatFileSize(getActivity(), getSelectedSize()));
			sb.append(")");
		}
		selectNum.setText(sb.toString());
		updateSelectAllState();
	}

	private void updateSelectAllState() {
		// An empty list counts as not all selected, so the checkbox shows unchecked.
		boolean allSelected = appList.size() != 0;
		for (int i = 0; i < appList.size(); i++) {
			if (!((BackupEntry) appList.get(i)).isSelected()) {
				allSelected = false;
				break;
			}
		}
		selectAll = allSelected;
		if (selectAll) {
			selectAllButton.setBackgroundResource(R.drawable.checkbox_select);
			return;
		}
		selectAllButton.setBackgroundResource(R.drawable.checkbox);
	}

	final void updateMemoryInfo() {
		// When storage is not ready the text is left as it was.
		if (Utils.isExternalStorageReady(getActivity(), 0)) {
			memoryInfo.setText(MemoryUtil.getMemorySizeDetails(getActivity(),
					MemoryUtil.getExternalStoragePath(getActivity()), 1));
		}
	}

	private int getSelectedCount() {
		int n = 0;
		for (int i = 0; i < appList.size(); i++) {
			if (((BackupEntry) appList.get(i)).isSelected()) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Sizes are summed as long so large totals do not overflow int.
	 */
	private long getSelectedSize() {
		long size = 0;
		for (int i = 0; i < appList.size(); i++) {
			BackupEntry backupEntry = (BackupEntry) appList.get(i);
			if (backupEntry.isSelected()) {
				size += backupEntry.getSize();
			}
		}
		return size;
	}
}
