package com.jaltelio.QDReader.ui;

/**
 * The reader's page slider panel, as seen by the one who listens to it.
 */
public final class ReaderPanel {
    private ReaderPanel() {
    }

    /**
     * Told when the panel closes, a page is picked or clicked, and while the slider value, the
     * progress or the scroll position change.
     */
    public interface ReaderPageListener {
        void onDismissed();

        void onPageSelected(int position);

        void onPageClicked(int position);

        void onValueChanged(int value);

        void onProgressChanged(int progress);

        void onScrollChanged(int direction);
    }
}
