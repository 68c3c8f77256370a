/*
 * Reacts to the search menu item opening and closing on the installed-apps screen. Opening logs an
 * analytics event, and closing clears any non-empty query in the search view so the list filter
 * resets.
 */
package com.midedor.backupRestore;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import com.midedor.backupRestore.util.Analytics;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener
{
    private FragmentInstalled fragment;
    private SearchView searchView;

    SearchExpandListener(FragmentInstalled fragment, SearchView searchView)
    {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item)
    {
        Analytics.logEvent(fragment.getActivity(), "首页/点击搜索");
        // Returning true lets the action view expand; false would keep it closed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item)
    {
        // Clearing the text triggers the query listener, which rebuilds the list unfiltered; the
        // false argument means the empty query is not submitted.
        if (fragment.searchText != null && !fragment.searchText.equals(""))
        {
            if (searchView != null)
                searchView.setQuery("", false);
        }
        return true;
    }
}
