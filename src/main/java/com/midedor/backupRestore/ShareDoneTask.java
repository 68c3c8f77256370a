/*
 * Runs on the UI thread after ShareTextThread has built the text, opening the share action with
 * the subject and numbered app list and then dismissing the progress dialog, reaching the activity
 * through the thread's host fragment.
 */
package com.midedor.backupRestore;

import com.midedor.backupRestore.util.ShareUtils;
import com.midedor.baselib.utils.ProgressDialogUtils;

class ShareDoneTask implements Runnable
{
    private ShareTextThread parent;
    private StringBuilder subject;
    private StringBuilder shareContent;

    ShareDoneTask(ShareTextThread parent, StringBuilder subject,
                  StringBuilder shareContent)
    {
        this.parent = parent;
        this.subject = subject;
        this.shareContent = shareContent;
    }

    @Override
    public void run()
    {
        ShareUtils.getInstance().shareAppByURL(parent.host.fragment.getActivity(), subject.toString(), shareContent.toString());
        ProgressDialogUtils.dismiss(parent.host.fragment.getActivity());
    }
}
