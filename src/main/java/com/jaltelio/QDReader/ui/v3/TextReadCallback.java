/*
 * Lets a read view ask its TextReadActivity to refresh; refresh() answers by dismissing the
 * activity's open panels.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.v3.view.ReadViewCallback;

final class TextReadCallback implements com.jaltelio.QDReader.ui.v3.view.ReadViewCallback {
    final com.jaltelio.QDReader.ui.v3.TextReadActivity activity;

    TextReadCallback(com.jaltelio.QDReader.ui.v3.TextReadActivity textreadactivity) {
        super();
        activity = textreadactivity;
    }

    @Override
    public final void refresh() {
        activity.dismissPanels();
    }
}
