/*
 * Action callback whose onAction does nothing; it only keeps the BatchUpdateTask it was built
 * with.
 */
package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.ActionCallback;

final class NoOpCallbackStub implements ActionCallback {
    final BatchUpdateTask task;

    NoOpCallbackStub(BatchUpdateTask task) {
        this.task = task;
    }

    @Override
    public final void onAction() {
    }
}
