package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.ActionCallback;

/**
 * Callback that does nothing; the held toaster is never used here.
 */
final class NoOpCallback implements ActionCallback {
    final Toaster toaster;

    NoOpCallback(Toaster toaster) {
        this.toaster = toaster;
    }

    @Override
    public final void onCallback() {
    }
}
