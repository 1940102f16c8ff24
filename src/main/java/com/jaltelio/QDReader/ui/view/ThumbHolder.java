package com.jaltelio.QDReader.ui.view;

/**
 * Row tag holding that row's cells; slots without a book stay null.
 */
final class ThumbHolder
{

    public ThumbCell cells[];

}
