package com.jaltelio.QDReader.ui.vipupgrade;

/**
 * Receives a new reading progress, in percent of the book.
 */
public interface ProgressChangeListener {
    void onProgressChanged(int progress);
}
