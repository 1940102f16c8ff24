/*
 * Turns off the extend view's first-child measuring flag and requests a new layout pass.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ResetLayoutTask implements Runnable {
    final ExtendView extendView;

    ResetLayoutTask(ExtendView view) {
        extendView = view;
    }

    @Override
    public final void run() {
        extendView.measureFirstChild = false;
        extendView.requestLayout();
    }
}
