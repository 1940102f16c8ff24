/*
 * Opens the host's search when a touch lifts and consumes that event; other touch actions return
 * false so the view handles them.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
    final FindView host;

    SearchTouchListener(FindView view) {
        super();
        host = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            host.openSearch();
            return true;
        } else {
            return false;
        }
    }
}
