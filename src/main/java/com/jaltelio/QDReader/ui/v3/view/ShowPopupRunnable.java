/*
 * Shows the host popup window at the bottom centre of the page view. It uses the view's left and
 * top as offsets.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ShowPopupRunnable implements Runnable {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    ShowPopupRunnable(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // Any exception from showing the popup is printed and swallowed, so the popup just stays
        // hidden.
        try {
            this.host.popupWindow.showAtLocation(this.host.pageView, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, this.host.pageView.getLeft(), this.host.pageView.getTop());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
