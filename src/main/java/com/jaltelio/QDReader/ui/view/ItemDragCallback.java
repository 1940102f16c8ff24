package com.jaltelio.QDReader.ui.view;

/**
 * Told by DragableSpace when a drag starts on a page and when a page has been settled on.
 */
public interface ItemDragCallback {

    void onPageScrolled(int position);

    void onPageSelected(int position);
}
