/*
 * Relays reader panel events to the text-reading activity. A selected page settles the toolbar
 * scroll, refreshes the reader and jumps to that page, while value and progress changes set the
 * read progress or the page. Dismiss, click and scroll events are ignored.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.ReaderPanel;

final class TextReadListener implements ReaderPanel.ReaderPageListener {
    final TextReadActivity activity;

    TextReadListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismissed() {
    }

    @Override
    public final void onPageSelected(int position) {
        this.activity.toolbar.settleScroll();
        this.activity.reader.postRefresh();
        // Position 0 only settles and refreshes, while position 3 also calls goToPage(3).
        if (position > 0) {
            this.activity.reader.goToPage(position);
        }
    }

    @Override
    public final void onPageClicked(int position) {
    }

    @Override
    public final void onValueChanged(int value) {
        this.activity.reader.setReadProgress(value);
    }

    @Override
    public final void onProgressChanged(int progress) {
        this.activity.reader.goToPage(progress);
    }

    @Override
    public final void onScrollChanged(int direction) {
    }
}
