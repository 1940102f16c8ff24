/*
 * Consumes back-key events (key code 4) for a category filter view and, while its filter popup is
 * showing, resets the filter label and refreshes the menu when the popup's resetting flag is set.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.KeyEvent;
import android.view.View;

final class FilterBackKeyListener implements View.OnKeyListener {

    FilterBackKeyListener(CategoryFilterView filterview,
            BookStoreCategoryPopup categorypopup) {
        menu = filterview;
        state = categorypopup;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean flag = false;
        // The event action is not checked, so both the down and the up event of one back press
        // take this branch and return true.
        if (keyCode == 4) {
            flag = true;
            if (menu.filterPopup != null) {
                if (menu.filterPopup.isShowing()) {
                    menu.filterLabel.setText("\u7b5b\u9009");
                    if (state.resetting)
                        menu.refresh();
                }
            }
        }
        return flag;
    }

    final CategoryFilterView menu;

    private final BookStoreCategoryPopup state;
}
