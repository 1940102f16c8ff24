/*
 * Dismisses the book popup when a touch lands above the top or below the bottom of the options
 * list's first row, provided the popup is showing.
 */
package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.util.DialogUtil;

final class PopupTouchListener implements View.OnTouchListener {
    final MenuHelper menu;

    PopupTouchListener(MenuHelper menu) {
        this.menu = menu;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        float y = event.getY();
        // getChildAt(0) must return a row, so the list needs at least one visible child whenever a
        // touch arrives.
        if ((y < menu.bookOptions.listView.getChildAt(0).getTop()
                || y > menu.bookOptions.listView.getChildAt(0).getBottom())
                && menu.bookPopup != null && menu.bookPopup.isShowing()) {
            DialogUtil.dismiss(menu.bookPopup);
        }
        // Returns false even after a dismiss, so the touch still goes on to other handlers.
        return false;
    }
}
