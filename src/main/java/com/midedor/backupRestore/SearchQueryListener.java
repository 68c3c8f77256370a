/*
 * Filters the installed-app list as the user types, by writing the trimmed query into the
 * fragment, asking its app manager for matches and installing a fresh adapter built with the
 * current selection.
 */
package com.midedor.backupRestore;

import android.support.v7.widget.SearchView;

import com.midedor.backupRestore.adapter.AppListAdapter;

class SearchQueryListener implements SearchView.OnQueryTextListener
{
    private FragmentInstalled fragment;

    SearchQueryListener(FragmentInstalled fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Filtering already happens on every change, so submit adds nothing and leaves default
        // handling to the search view.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Trimming makes a query of only spaces filter as empty, which brings back the full list.
        fragment.searchText = newText.trim();
        fragment.appList = fragment.appManager.filter(fragment.searchText);
        fragment.appAdapter = new AppListAdapter(fragment.getActivity(), fragment.packageManager, fragment.appList, fragment.selectedApps);
        fragment.listView.setAdapter(fragment.appAdapter);
        fragment.updateSelectAllState();
        return false;
    }
}
