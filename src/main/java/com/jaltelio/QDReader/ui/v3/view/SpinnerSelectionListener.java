/*
 * Reacts to spinner selections for a FindView by starting a new thread that runs a
 * DelayedUiRunnable with the chosen position, and it ignores the very first callback.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final FindView owner;
    private boolean firstSelectionDone;

    static FindView getOwner(SpinnerSelectionListener listener) {
        return listener.owner;
    }

    SpinnerSelectionListener(FindView owner) {
        this.owner = owner;
        firstSelectionDone = false;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // the first call comes from the initial layout, not from the user
        if (firstSelectionDone) {
            // Each accepted selection starts its own thread, which is given this listener and the
            // position.
            Thread thread = new Thread(new DelayedUiRunnable(this, position));
            thread.start();
        }
        // Set after the check so that only the first call is skipped, whatever position it
        // reports.
        firstSelectionDone = true;
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
