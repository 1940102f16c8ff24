package com.jaltelio.QDReader.util;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * Kept by a BookPager once it is set decorated; it belongs to the reader screen it was made for.
 */
public final class PageDecorator {
    private final TextReadActivity activity;

    public PageDecorator(TextReadActivity activity) {
        this.activity = activity;
    }
}
