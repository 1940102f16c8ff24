/*
 * Dialog click listener whose onClick takes no action for any button or item.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

final class RechargeCancelListener implements DialogInterface.OnClickListener {
    final BookDownloader downloader;

    RechargeCancelListener(BookDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
