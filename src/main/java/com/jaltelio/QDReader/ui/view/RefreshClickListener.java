/*
 * Forwards any click to the category filter view's showFilterPopup, whichever view was clicked.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final CategoryFilterView categoryFilterView;

    RefreshClickListener(CategoryFilterView categoryFilterView) {
        this.categoryFilterView = categoryFilterView;
    }

    @Override
    public final void onClick(View v) {
        categoryFilterView.showFilterPopup();
    }
}
