/*
 * Drawer close handler that clears the shake activity's busy flag through ShakeActivity.setBusy,
 * undoing what the open listener sets.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.SlidingDrawer;

final class ShakeDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    ShakeDrawerCloseListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed() {
        ShakeActivity.setBusy(activity, Boolean.valueOf(false));
    }

    final ShakeActivity activity;
}
