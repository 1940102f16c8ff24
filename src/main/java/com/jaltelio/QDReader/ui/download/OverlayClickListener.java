package com.jaltelio.QDReader.ui.download;

import android.view.View;

/**
 * A button of the overlay's top bar.
 */
final class OverlayClickListener implements View.OnClickListener {
    static final int BACK = 0;
    static final int BOOKMARK = 1;
    static final int UPLOAD_BOOKMARKS = 2;
    static final int DOWNLOAD_BOOKMARKS = 3;

    final OverlayController overlay;
    private final int command;

    OverlayClickListener(OverlayController overlay, int command) {
        this.overlay = overlay;
        this.command = command;
    }

    @Override
    public final void onClick(View view) {
        if (command == BACK) {
            overlay.hide();
            overlay.readView.closeReader();
        } else if (command == UPLOAD_BOOKMARKS) {
            overlay.hide();
            overlay.readView.uploadBookmarks();
        } else if (command == DOWNLOAD_BOOKMARKS) {
            overlay.hide();
            overlay.readView.downloadBookmarks(false);
        } else {
            overlay.readView.addBookmark();
            overlay.restartTimer();
        }
    }
}
