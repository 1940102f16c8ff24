/*
 * Login follow-up that DaShangHandler stores after a load reply of -1; it retries the load through
 * DaShangView.loadData.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class RetryLoadCallback implements ActionCallback {
    final DaShangHandler handler;

    RetryLoadCallback(DaShangHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onAction() {
        DaShangHandler.getOwner(handler).loadData();
    }
}
