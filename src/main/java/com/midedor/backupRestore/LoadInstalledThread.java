/*
 * Loads the installed apps into appManager off the UI thread, then sends message 0 so
 * InstalledHandler builds the list.
 */
package com.midedor.backupRestore;

class LoadInstalledThread extends Thread {
    final FragmentInstalled fragment;

    LoadInstalledThread(FragmentInstalled fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.appManager.setApps(fragment.getInstalledApps());
        fragment.handler.sendEmptyMessage(0);
    }

}
