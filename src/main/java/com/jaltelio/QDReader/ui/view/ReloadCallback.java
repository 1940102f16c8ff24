/*
 * Login follow-up that DaShangHandler stores after a submit reply of -1; when run, it asks the
 * view to load its data again.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class ReloadCallback implements ActionCallback {
    final DaShangHandler handler;

    ReloadCallback(DaShangHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onAction() {
        DaShangHandler.getOwner(handler).loadData();
    }
}
