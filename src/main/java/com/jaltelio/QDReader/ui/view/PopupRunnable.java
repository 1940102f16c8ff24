/*
 * Runnable that makes the category popup recompute its filter states when it is run.
 */
package com.jaltelio.QDReader.ui.view;

final class PopupRunnable implements Runnable {
    final BookStoreCategoryPopup state;
    
    PopupRunnable(BookStoreCategoryPopup categorypopup) {
        state = categorypopup;
    }

    public final void run() {
        state.refreshFilterStates();
    }
}
