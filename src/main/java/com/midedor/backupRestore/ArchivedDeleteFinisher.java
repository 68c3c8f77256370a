package com.midedor.backupRestore;

import com.midedor.baselib.utils.ProgressDialogUtils;

/**
 * UI-thread step after deleting: drops the deleted entries from the list, refreshes rows and
 * summaries, then closes the progress dialog shown on confirm.
 */
class ArchivedDeleteFinisher implements Runnable {
    final ArchivedDeleteThread deleteThread;

    ArchivedDeleteFinisher(ArchivedDeleteThread deleteThread) {
        this.deleteThread = deleteThread;
    }

    @Override
    public void run() {
        deleteThread.confirmListener.fragment.appList.removeAll(deleteThread.deleted);
        deleteThread.confirmListener.fragment.adapter.notifyDataSetChanged();
        deleteThread.confirmListener.fragment.updateMemoryInfo();
        deleteThread.confirmListener.fragment.updateSelectionInfo();
        ProgressDialogUtils.dismiss(deleteThread.confirmListener.fragment.getActivity());
    }
}
