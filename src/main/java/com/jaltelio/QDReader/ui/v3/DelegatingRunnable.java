/*
 * Adapts a BookTask to Runnable: running it calls the task's execute(), while the
 * MoreClickListener it was built with is only kept in a field.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.network.BookTask;

final class DelegatingRunnable implements Runnable {
    final com.jaltelio.QDReader.ui.v3.MoreClickListener owner;
    private final BookTask task;

    DelegatingRunnable(com.jaltelio.QDReader.ui.v3.MoreClickListener moreclicklistener, BookTask booktask) {
        super();
        owner = moreclicklistener;
        task = booktask;
    }

    @Override
    public final void run() {
        task.execute();
    }
}
