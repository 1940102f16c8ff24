package com.jaltelio.QDReader.ui.download;

import android.widget.PopupWindow;

/**
 * Closes the whole overlay when its timer runs out or when the page panel closes itself.
 */
final class OverlayHideRunnable implements Runnable, PopupWindow.OnDismissListener {
    final OverlayController overlay;

    OverlayHideRunnable(OverlayController overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        overlay.hide();
    }

    @Override
    public final void onDismiss() {
        overlay.hide();
    }
}
