/*
 * Closes the MenuHelper's list popup on touches above a threshold fixed at construction, and never
 * consumes the event.
 */
package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;

final class DismissOnTouchListener implements View.OnTouchListener {
    DismissOnTouchListener(MenuHelper menuHelper, int yOffset) {
        this.menuHelper = menuHelper;
        offset = yOffset;
    }

    // Dismisses the popup when the touch lands above the menu content.
    @Override
    public final boolean onTouch(View view, MotionEvent me) {
        int strangeHeight = menuHelper.menuPanel.getChildAt(0).getHeight();
        // The threshold is offset minus the panel's first child height: offset 500 and height 120
        // dismiss for y under 380, but only while the popup is showing.
        if (me.getY() < (float) (offset - strangeHeight) &&
            !(menuHelper.listPopup == null || !menuHelper.listPopup.isShowing())) {
            com.jaltelio.QDReader.util.DialogUtil.dismiss(menuHelper.listPopup);
        }
        return false;
    }

    final MenuHelper menuHelper;
    private final int offset;
}
