/*
 * Defers a page selection: when run, onAction passes the stored page number to the controller's
 * listener through onPageSelected.
 */
package com.jaltelio.QDReader.ui;

final class PageSelectCallback implements com.jaltelio.QDReader.ui.ActionCallback {
    final PageController controller;
    private final int page;

    PageSelectCallback(PageController controller, int page) {
        this.controller = controller;
        this.page = page;
    }

    @Override
    public final void onAction() {
        PageController.getListener(controller).onPageSelected(page);
    }
}
