/*
 * Switches the directory screen between its chapter tab (0) and its bookmark tab (any other
 * value). It stores the chosen tab, refreshes the button state, then fills the list for that tab.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * The directory and bookmark buttons: tab 0 lists the chapters, tab 1 the bookmarks.
 */
final class DirectoryTabListener implements View.OnClickListener {
    final DirectoryActivity activity;
    private final int tab;

    DirectoryTabListener(DirectoryActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final void onClick(View view) {
        // The mode is stored before refreshButtonState is called and before the list reload, so
        // both run with the new tab.
        activity.tabMode = tab;
        DirectoryActivity.refreshButtonState(activity);
        if (tab == 0) {
            activity.showDirectoryList();
        } else {
            activity.loadBookmarks();
        }
    }
}
