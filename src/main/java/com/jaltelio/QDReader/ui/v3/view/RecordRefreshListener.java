/*
 * An action callback that asks the owner reached through its DownloadCheckTask to refresh its
 * directory.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class RecordRefreshListener implements ActionCallback {
    final DownloadCheckTask owner;

    RecordRefreshListener(DownloadCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        DownloadCheckTask.getOwner(owner).refreshDirectory();
    }
}
