/*
 * When the popup it is attached to closes, clears FLAG_FORCE_NOT_FULLSCREEN from the menu
 * activity's window, undoing that forced non-fullscreen state.
 */
package com.jaltelio.QDReader.ui;

import android.view.WindowManager;
import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final MenuHelper menu;

    PopupDismissListener(MenuHelper menu) {
        this.menu = menu;
    }

    @Override
    public final void onDismiss() {
        menu.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
