/*
 * Shows the device's installed apps in a list, lets the user select them, and backs up or shares
 * their APKs. On view creation it shows the AppListManager cache at once and starts
 * LoadInstalledThread to reload it. A blocking dialog appears only when the cache is empty.
 * Selection lives in selectedApps, keyed by package name, and that same map is handed to every
 * AppListAdapter built here, so rebuilding the adapter after a search or setting change keeps the
 * selection. Listener and thread classes receive this fragment and call back into package-private
 * members such as appList, getInstalledApps, updateSelectionInfo, showAppDialog and startBackup.
 * On each resume, a package named in pendingPackage is dropped from the list and selection if it
 * is no longer installed.
 */
package com.midedor.backupRestore;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.backupRestore.adapter.AppListAdapter;
import com.midedor.backupRestore.model.AppInfo;
import com.midedor.backupRestore.model.AppListManager;
import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.AdHelper;
import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.ArchivePathResolver;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.IconUtils;
import com.midedor.backupRestore.util.MemoryUtil;
import com.midedor.backupRestore.util.ShareUtils;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.ProgressDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class FragmentInstalled extends Fragment implements View.OnClickListener {
    private LinearLayout adLayout;
    ListView listView;
    private TextView backupView;
    private RelativeLayout refreshLayout, selectLayout;
    private Button selectAllButton;
    private TextView memoryInfo, selectNum;
    private ProgressBar progressBar;
    AppListManager appManager;
    PackageManager packageManager;
    AppListAdapter appAdapter;
    private boolean showSystemApp, allSelected;
    private BackupThread backupTask;
    /**
     * The apps currently shown, filtered by searchText. selectedApps may also hold apps that the
     * search hides.
     */
    ArrayList appList = new ArrayList();
    String searchText = "";
    ArrayList shareUris = new ArrayList();
    private final int defaultMode = 0, altMode = 1;
    String pendingPackage = "";
    /**
     * Package name to AppInfo. Each adapter gets this same map object, so the list and the
     * counters read one selection.
     */
    HashMap<String, AppInfo> selectedApps = new HashMap<>();
    Handler handler = new InstalledHandler(this);
    int backupIndex = 0;

    /**
     * Stores the page index under the key "index" in the fragment arguments.
     */
    public static FragmentInstalled newInstance(int index) {
        FragmentInstalled fragment = new FragmentInstalled();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installed, null);
        // With no activity, the app is restarted and a bare, unwired view is returned.
        if (getActivity() == null) {
            Utils.restartApp();
        } else {
            // The order matters: loadList uses listView and progressBar, which initViews looks up,
            // and setItemListeners needs listView.
            initViews(view);
            loadList();
            setItemListeners();
        }
        return view;
    }

    private void initViews(View view) {
        adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
        listView = (ListView) view.findViewById(R.id.listview);
        backupView = (TextView) view.findViewById(R.id.backup);
        refreshLayout = (RelativeLayout) view.findViewById(R.id.refresh_layout);
        selectLayout = (RelativeLayout) view.findViewById(R.id.select_layout);
        selectAllButton = (Button) view.findViewById(R.id.select_all);
        memoryInfo = (TextView) view.findViewById(R.id.memory_info);
        selectNum = (TextView) view.findViewById(R.id.select_num);
        progressBar = (ProgressBar) view.findViewById(R.id.pbar);
        backupView.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    private void loadList() {
        if (getActivity() == null) {
            Utils.restartApp();
            return;
        }

        appManager = new AppListManager(getActivity());
        // Each full load starts with an empty selection, so package names from an earlier load
        // cannot stay selected.
        if (selectedApps == null) {
            selectedApps = new HashMap<>();
        } else {
            selectedApps.clear();
        }
        showSystemApp = Settings.getInstance(getActivity()).isShowSystemApp();
        packageManager = getActivity().getPackageManager();
        // filter("") returns the cached list without a search. An empty result means there is
        // nothing to show yet, so the load runs behind a dialog. Otherwise the cache is shown at
        // once and refreshed in the background without a dialog.
        appList = appManager.filter("");
        if (appList.size() == 0) {
            loadApps(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            appAdapter = new AppListAdapter(getActivity(), packageManager, appList, selectedApps);
            listView.setAdapter(appAdapter);
            progressBar.setVisibility(View.GONE);
            loadApps(false);
        }
    }

    public void onResume() {
        super.onResume();
        if (getActivity() == null || memoryInfo == null) {
            Utils.restartApp();
            return;
        }
        // Removes a just-uninstalled pending package before the storage figure is refreshed.
        onAppRemoved();
        updateMemoryInfo();
    }

    public void loadAd() {
        if (getActivity() != null) {
            AdHelper.showAd(getActivity(), adLayout);
        }
    }

    public void onPause() {
        super.onPause();
        // appManager is null when loadList never ran because there was no activity.
        if (appManager != null) {
            appManager.save();
        }
    }

    public void refreshList() {
        if (getActivity() == null || memoryInfo == null) {
            Utils.restartApp();
            return;
        }

        // The show-system-apps setting changed. Every selected system app is unselected, also one
        // that the search hides, so hidden apps cannot stay selected and be backed up. Only then
        // is the list re-filtered with the current search text.
        if (showSystemApp != Settings.getInstance(getActivity()).isShowSystemApp()) {
            for (Iterator<AppInfo> selected = selectedApps.values().iterator(); selected.hasNext();) {
                if (selected.next().isSystem()) {
                    selected.remove();
                }
            }
            appList = appManager.filter(searchText);
            appAdapter = new AppListAdapter(getActivity(), packageManager, appList, selectedApps);
            listView.setAdapter(appAdapter);
            showSystemApp = Settings.getInstance(getActivity()).isShowSystemApp();
        }

        // The adapter is still null when no list was built yet, for example after the empty-cache
        // path in loadList. In that case it is built from the current search, and otherwise it
        // only redraws.
        if (appAdapter == null) {
            appList = appManager.filter(searchText);
            appAdapter = new AppListAdapter(getActivity(), packageManager, appList, selectedApps);
            listView.setAdapter(appAdapter);

        } else {
            appAdapter.notifyDataSetChanged();
        }
        // Recomputes the selected count, the total size and the select-all checkbox.
        updateSelectionInfo();
    }

    public void clearSearch() {
        // With no active search, the list already holds every app, so the adapter is not rebuilt.
        if (searchText == null || searchText.equals("")) {
            return;
        }
        searchText = "";
        appList = appManager.filter(searchText);
        appAdapter = new AppListAdapter(getActivity(), packageManager, appList, selectedApps);
        listView.setAdapter(appAdapter);
        // The visible list just grew, so the select-all state has to be recomputed against it.
        updateSelectAllState();
    }

    private void setItemListeners() {
        listView.setOnItemClickListener(new InstalledItemClickListener(this));
        listView.setOnItemLongClickListener(new InstalledItemLongClickListener(this));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_layout:
                Analytics.logEvent(getActivity(), "首页/点击刷新");
                ProgressDialogUtils.show(getActivity(), getString(R.string.refresh) + "...", false);
                loadApps(true);
                break;

            case R.id.select_layout:
                Analytics.logEvent(getActivity(), "首页/点击全选");
                // Select-all toggles only the apps in appList, the current search result. For
                // example, with 3 of 50 apps shown and 2 hidden ones already selected, turning it
                // on gives 5 selected, and turning it off leaves the 2 hidden ones selected.
                allSelected = !allSelected;
                if (allSelected) {
                    selectAllButton.setBackgroundResource(R.drawable.checkbox_select);
                    Analytics.logEvent(getActivity(), "分享页面/全选");
                } else {
                    selectAllButton.setBackgroundResource(R.drawable.checkbox);
                    Analytics.logEvent(getActivity(), "分享页面/取消全选");
                }

                for (int i = 0; i < appList.size(); i++) {
                    AppInfo appInfo = (AppInfo) appList.get(i);
                    if (allSelected) {
                        selectedApps.put(appInfo.getPackageName(), appInfo);
                    } else {
                        selectedApps.remove(appInfo.getPackageName());
                    }
                }
                updateSelectionInfo();
                appAdapter.notifyDataSetChanged();
                break;

            case R.id.backup:
                Analytics.logEvent(getActivity(), "首页/点击备份软件");
                if (selectedApps.size() == 0) {
                    Toast.makeText(getActivity(), R.string.no_select_app, Toast.LENGTH_LONG).show();
                    return;
                }

                // Only packages with no backup for their installed versionCode are queued. If
                // every selected app is already backed up, the method returns without a message.
                Vector packages = new Vector();
                for (String packageName : selectedApps.keySet()) {
                    AppInfo appInfo = selectedApps.get(packageName);
                    if (!BackupChecker.isBackedUp(packageManager, appInfo.getPackageName(), appInfo.getVersionCode())) {
                        packages.add(packageName);
                    }
                }
                if (packages.size() == 0) {
                    return;
                }
                // Storage is checked in defaultMode before any size estimate or thread start.
                if (!Utils.isExternalStorageReady(getActivity(), defaultMode)) {
                    return;
                }
                startBackup(packages, false, "");
                break;
        }
    }

    /**
     * Item order must match the indices handled by InstalledActionClickListener. The first item is
     * either delete backup or backup depending on backedUp, and the same flag is passed to the
     * listener.
     */
    final void showAppDialog(int position, long id) {
        // position indexes appList, the same list the current adapter was built from.
        AppInfo appInfo = (AppInfo) appList.get(position);
        String packageName = appInfo.getPackageName();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_title, null);
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(IconUtils.getIcon(getActivity(), packageManager, packageName));
        ((TextView) view.findViewById(R.id.name)).setText(appInfo.getAppName());
        builder.setCustomTitle(view);
        // Computed once and passed to the listener, so the meaning of the first item and how it is
        // handled cannot disagree.
        boolean backedUp = BackupChecker.isBackedUp(packageManager, packageName, appInfo.getVersionCode());
        builder.setItems(
                new String[]{
                backedUp ? getString(R.string.delete_backup) : getString(R.string.backup), getString(R.string.share_apk),
                getString(R.string.share_url), getString(R.string.uninstall),
                getString(R.string.launch), getString(R.string.app_details),
                getString(R.string.search_in_google_market)
            }, new InstalledActionClickListener(this, backedUp, packageName, appInfo));
        builder.show();
    }

    void shareApp(AppInfo appInfo) {
        String text = ShareUtils.getInstance().buildShareContent(getActivity(), appInfo.getAppName(), appInfo.getPackageName(), appInfo.getAppSize(), appInfo.getAppVersion(), appInfo.getVersionCode());
        // A fresh list for each share, so URIs from an earlier share are not sent again.
        shareUris = new ArrayList();
        // There are three paths. If storage is ready and a backup exists, the stored backup file
        // is shared. If storage is ready but there is no backup, the app is backed up first. If
        // storage is not ready, the installed APK at its source path is shared directly.
        if (Utils.isExternalStorageReady(getActivity(), defaultMode)) {
            if (BackupChecker.isBackedUp(packageManager, appInfo.getPackageName(), appInfo.getVersionCode())) {
                BackupEntry backupFile = BackupChecker.getBackup(appInfo.getPackageName(), appInfo.getAppVersion());
                File apkFile = new File(backupFile.getFilePath());
                shareUris.add(Uri.fromFile(apkFile));
                ShareUtils.getInstance().shareApks(getActivity(), text, shareUris);
            } else {
                // Not backed up yet: back it up first, then share the resulting file
                File apkFile = new File(Utils.getBackupDirectory(getActivity()), Utils.buildApkFileName(appInfo.getAppName(), appInfo.getPackageName(), appInfo.getAppVersion(), appInfo.getVersionCode()));
                // The URI points at the file name the backup is expected to produce, before that
                // file exists. startBackup gets shareApk true and the share text.
                shareUris.add(Uri.fromFile(apkFile));
                Vector packages = new Vector();
                packages.add(appInfo.getPackageName());
                startBackup(packages, true, text);
            }
        } else {
            File apkFile = new File(ArchivePathResolver.getApkPath(packageManager, appInfo.getPackageName()));
            shareUris.add(Uri.fromFile(apkFile));
            ShareUtils.getInstance().shareApks(getActivity(), text, shareUris);
        }

    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_sort:
                showSortDialog();
                return true;
            case R.id.menu_share:
                // Sharing needs at least one selected app. InstalledShareDialogListener receives
                // the item index: 0 is the APK, 1 is the URL.
                if (selectedApps.size() == 0) {
                    Toast.makeText(getActivity(), R.string.no_select_app, Toast.LENGTH_LONG).show();
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(new String[]{getString(R.string.share_apk), getString(R.string.share_url)}, new InstalledShareDialogListener(this));
                builder.show();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_installed, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this, searchView));
        // The search action view gets a query listener and an expand listener, both bound to this
        // fragment.
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    // Drops the pending package from the list when it is no longer installed
    private void onAppRemoved() {
        if (pendingPackage == null || pendingPackage.equals("")) {
            return;
        }

        try {
            // Used only as an existence probe. NameNotFoundException means the package is no
            // longer installed.
            packageManager.getApplicationIcon(pendingPackage);
        } catch (PackageManager.NameNotFoundException exception) {
            appManager.removeByPackage(pendingPackage);
            selectedApps.remove(pendingPackage);
            updateSelectionInfo();
            // Removes only the first list entry with that package name, then stops scanning.
            for (int j = 0; j < appList.size(); j++) {
                if (((AppInfo) appList.get(j)).getPackageName().equals(pendingPackage)) {
                    appList.remove(j);
                    break;
                }
            }
            IconUtils.removeIcon(pendingPackage);
            appAdapter.notifyDataSetChanged();
            exception.printStackTrace();
        } finally {
            // Cleared whether the app was removed or not, so each pending package is checked at
            // most once.
            pendingPackage = "";
        }
    }

    /**
     * True shows a blocking dialog. The load itself always runs on LoadInstalledThread.
     */
    private void loadApps(boolean showDialog) {
        if (showDialog) {
            ProgressDialogUtils.show(getActivity(), getString(R.string.loading), false);
        }
        (new LoadInstalledThread(this)).start();
    }

    /**
     * Runs the PackageManager query with no flags and builds one AppInfo per package. Size and
     * install time come from the APK file at sourceDir, using its length and last-modified time.
     */
    final ArrayList getInstalledApps() {
        ArrayList appList = new ArrayList();
        try {
            List packages = packageManager.getInstalledPackages(0);
            for (Iterator i = packages.iterator(); i.hasNext();) {
                PackageInfo packageInfo = (PackageInfo) i.next();
                AppInfo appInfo = new AppInfo();
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                File apkFile = new File(applicationInfo.sourceDir);
                appInfo.setInstallTime(apkFile.lastModified());
                appInfo.setAppSize(apkFile.length());
                appInfo.setAppName("" + packageManager.getApplicationLabel(applicationInfo).toString());
                // The "" + concatenation turns a null value into the text "null" instead of
                // storing null.
                appInfo.setPackageName("" + applicationInfo.packageName);
                appInfo.setAppVersion("" + packageInfo.versionName);
                appInfo.setVersionCode(packageInfo.versionCode);
                appInfo.setSystem((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                appList.add(appInfo);
            }

        } catch (Exception exception) {
            Analytics.log(getActivity(), "首页/getAllApp", exception, false);
            exception.printStackTrace();
        }
        return appList;
    }

    /**
     * Builds text such as "2/40 (8.00 MB)": the selected count, then the count of all cached apps
     * regardless of search, then the formatted total size of the selection. The size part is
     * omitted when nothing is selected.
     */
    final void updateSelectionInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(selectedApps.size());
        builder.append("/");
        builder.append(appManager.filter("").size());
        if (selectedApps.size() != 0) {
            builder.append(" (");
            long totalSize = 0L;
            AppInfo appInfo;
            // The for-update adds each app's size after the body has fetched it. For example,
            // sizes of 3 MB and 5 MB give totalSize 8 MB.
            for (Iterator key = selectedApps.keySet().iterator(); key.hasNext(); totalSize += appInfo.getAppSize()) {
                appInfo = selectedApps.get(key.next());
            }

            builder.append(Formatter.formatFileSize(getActivity(), totalSize));
            builder.append(")");
        }
        selectNum.setText(builder.toString());
        updateSelectAllState();
    }

    final void updateSelectAllState() {
        // All apps count as selected only if every app in appList is selected. An empty appList
        // therefore shows the checkbox as selected.
        boolean allSelected = true;
        for (int i = 0; i < appList.size(); i++) {
            AppInfo appInfo = (AppInfo) appList.get(i);
            if (!selectedApps.containsKey(appInfo.getPackageName())) {
                allSelected = false;
                break;
            }
        }
        this.allSelected = allSelected;
        if (this.allSelected) {
            selectAllButton.setBackgroundResource(R.drawable.checkbox_select);
        } else {
            selectAllButton.setBackgroundResource(R.drawable.checkbox);
        }
    }

    private void updateMemoryInfo() {
        // Shows the storage details of the data directory.
        memoryInfo.setText(MemoryUtil.getMemorySizeDetails(getActivity(), MemoryUtil.getDataDirectoryPath(), 0));
    }

    final void startBackup(Vector packages, boolean shareApk, String shareText) {
        // An empty backup directory path means no usable storage, and the backup is refused.
        if (Utils.getBackupDirectory(getActivity()).equals("")) {
            Toast.makeText(getActivity(), R.string.no_sd, Toast.LENGTH_LONG).show();
            return;
        }

        // Sums the APK sizes of all queued packages. A negative result from getAvailableSpace
        // means they do not fit, and no thread starts.
        long expectedSize = 0L;
        for (int i = 0; i < packages.size(); i++) {
            expectedSize += ArchivePathResolver.getApkSize(packageManager, (String) packages.get(i));
        }
        if (MemoryUtil.getAvailableSpace(getActivity(), expectedSize) < 0L) {
            Toast.makeText(getActivity(), getString(R.string.low_memory), Toast.LENGTH_LONG).show();
        } else {
            // The running thread is kept in backupTask and receives the share flag and text, used
            // when sharing after the backup.
            backupTask = new BackupThread(this, packages, shareApk, shareText);
            backupTask.start();
        }
    }

    private void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sort);
        // Preselects the sort index saved in Settings. SortClickListener handles the choice.
        builder.setSingleChoiceItems(R.array.order_by_item, Settings.getInstance(getActivity()).getSortInstalled(), new SortClickListener(this));
        builder.show();
    }
}
