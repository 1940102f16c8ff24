/*
 * Asks the given view to measure and lay itself out again whenever this runnable runs.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class RequestLayoutRunnable implements Runnable {
    private final View view;

    RequestLayoutRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.requestLayout();
    }
}
