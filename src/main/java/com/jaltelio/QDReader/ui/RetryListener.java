package com.jaltelio.QDReader.ui;

/**
 * Loads the auto-buy list again after the login it asked for.
 */
final class RetryListener implements ActionCallback {
    final AutoBuyHandler handler;

    RetryListener(AutoBuyHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onAction() {
        AutoBuyHandler.getActivity(handler).load();
    }
}
