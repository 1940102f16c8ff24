package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.colorpicker.ReadStyleColorCallback;

/**
 * Gives the picked colour to the reader, as font or background colour depending on which picker
 * the reader opened.
 */
final class ColorPickerListener implements ReadStyleColorCallback {
    final ReadPageView host;

    ColorPickerListener(ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void onColorSelected(int color) {
        host.setColor(host.fontColorPicking, color);
    }
}
