/*
 * Builds, off the UI thread, a text message describing every selected app and hands it to
 * ShareDoneTask on the UI thread. Apps are taken from the fragment's selection map, sorted with
 * the installed-list sort mode and numbered from 1. The subject is the share title, followed by
 * the app names in parentheses when three or fewer apps are selected.
 */
package com.midedor.backupRestore;

import com.midedor.backupRestore.model.AppInfo;
import com.midedor.backupRestore.model.AppInfoSorter;
import com.midedor.backupRestore.util.ShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class ShareTextThread extends Thread
{
    final InstalledShareDialogListener host;

    ShareTextThread(InstalledShareDialogListener host)
    {
        this.host = host;
    }

    public void run()
    {
        //--- prepare share text
        StringBuilder shareContent = new StringBuilder();
        Iterator it = host.fragment.selectedApps.keySet().iterator();
        ArrayList<AppInfo> apps = new ArrayList<>();
        while (it.hasNext())
        {
            apps.add(host.fragment.selectedApps.get(it.next()));
        }
        // Uses the installed-list sort setting, so the numbering follows the order the user sees
        // on screen.
        Collections.sort(apps, new AppInfoSorter(host.fragment.getActivity()));
        int index = 0;
        for (int i = 0; i < apps.size(); i++)
        {
            AppInfo appInfo = apps.get(i);
            String content = ShareUtils.getInstance().buildShareContent(host.fragment.getActivity(), appInfo.getAppName(), appInfo.getPackageName(), appInfo.getAppSize(), appInfo.getAppVersion(), appInfo.getVersionCode());
            index++;
            shareContent.append(index + "." + content);
        }

        //--- share text
        StringBuilder subject = new StringBuilder();
        subject.append(host.fragment.getString(R.string.share_title));
        // Example: two apps A and B give "title(A, B)", four apps give just the title, and an
        // empty selection gives the title plus "()".
        if (apps.size() <= 3)
        {
            subject.append("(");
            for (int j = 0; j < apps.size(); j++)
            {
                subject.append(apps.get(j).getAppName());
                // The separator goes after every name but the last, judged against the selection
                // map's size, which matches the list built from it.
                if (j != host.fragment.selectedApps.size() - 1)
                    subject.append(", ");
            }
            subject.append(")");
        }

        // The share sheet and dialog must be handled on the UI thread, so the finished text is
        // posted there.
        host.fragment.getActivity().runOnUiThread(new ShareDoneTask(this, subject, shareContent));
    }
}
