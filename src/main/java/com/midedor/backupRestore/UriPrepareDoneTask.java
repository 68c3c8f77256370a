/*
 * Finishes a share on the UI thread once UriPrepareThread has collected file URIs. It dismisses
 * the progress dialog, then either shares the APK files right away or, in backup mode when some
 * apps have no backup yet, starts a backup of those packages and passes the share text along.
 */
package com.midedor.backupRestore;

import com.midedor.backupRestore.util.ShareUtils;
import com.midedor.baselib.utils.ProgressDialogUtils;

import java.util.Vector;

class UriPrepareDoneTask implements Runnable
{
    private UriPrepareThread parent;
    private Vector packages;
    private StringBuilder shareContent;

    UriPrepareDoneTask(UriPrepareThread parent, Vector packages, StringBuilder shareContent)
    {
        this.parent = parent;
        this.packages = packages;
        this.shareContent = shareContent;
    }

    @Override
    public void run()
    {
        // Dismissed before branching so every path closes the dialog.
        ProgressDialogUtils.dismiss(parent.host.fragment.getActivity());
        // In backup mode an empty package list means every selected app already had a backup at
        // its installed version, so each URI names an existing archive.
        if (parent.isBackup)
        {
            //--- backup first
            if (packages.size() == 0)
            {
                //--- just share app
                ShareUtils.getInstance().shareApks(parent.host.fragment.getActivity(), shareContent.toString(), parent.host.fragment.shareUris);
            }
            else
            {
                //--- need backup
                parent.host.fragment.startBackup(this.packages, true, shareContent.toString());
            }
        }
        else
        {
            //--- just share apk
            ShareUtils.getInstance().shareApks(parent.host.fragment.getActivity(), shareContent.toString(), parent.host.fragment.shareUris);
        }
    }
}
