/*
 * Action callback whose onAction does nothing; it only keeps the UpdateTask it was built with.
 */
package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.ActionCallback;

final class NoOpCallback implements ActionCallback {
    final UpdateTask toaster;

    NoOpCallback(UpdateTask toaster) {
        this.toaster = toaster;
    }

    @Override
    public final void onAction() {
    }
}
