/*
 * Forwards any click to the category popup's resetFilters; the clicked view is not checked.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final BookStoreCategoryPopup categoryPopup;

    RetryClickListener(BookStoreCategoryPopup categoryPopup) {
        this.categoryPopup = categoryPopup;
    }

    @Override
    public final void onClick(View v) {
        categoryPopup.resetFilters();
    }
}
