package com.jaltelio.QDReader.ui.view;

/**
 * Runs refreshFilterStates on the popup when posted.
 */
final class RefreshRunnable implements Runnable {
    final BookStoreCategoryPopup state;
    
    RefreshRunnable(BookStoreCategoryPopup categorypopup) {
        state = categorypopup;
    }

    public final void run() {
        state.refreshFilterStates();
    }
}
