/*
 * Drawer open handler that marks the shake activity busy and then asks it to load books; the close
 * listener clears the flag.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.SlidingDrawer;

final class ShakeDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    ShakeDrawerOpenListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened() {
        ShakeActivity.setBusy(activity, Boolean.valueOf(true));
        activity.loadBooks();
    }

    final ShakeActivity activity;
}
