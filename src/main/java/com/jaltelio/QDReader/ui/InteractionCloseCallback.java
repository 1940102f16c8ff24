package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.v3.view.ReadViewCallback;

/**
 * The panel asks its host to close it; on this screen that ends the screen.
 */
final class InteractionCloseCallback implements ReadViewCallback {
    final InteractionActivity activity;

    InteractionCloseCallback(InteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void refresh() {
        activity.finish();
    }
}
