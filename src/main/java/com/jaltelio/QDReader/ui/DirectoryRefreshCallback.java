/*
 * Starts a directory download on the activity reached through its DirectoryHolder whenever the
 * action fires.
 */
package com.jaltelio.QDReader.ui;

final class DirectoryRefreshCallback implements ActionCallback {
    final DirectoryHolder owner;

    DirectoryRefreshCallback(DirectoryHolder paramDirectoryHolder) {
        this.owner = paramDirectoryHolder;
    }

    public final void onAction() {
        DirectoryActivity.startDownload(DirectoryHolder.getActivity(owner));
    }
}
