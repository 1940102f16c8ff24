package com.jaltelio.QDReader.ui.view;

/**
 * Marks the owner of a DragableTabCenter; the tab center keeps it for the owner's tabs.
 */
public interface ViewListener {
}
