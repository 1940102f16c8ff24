package com.jaltelio.QDReader.ui.colorpicker;

/**
 * Receives the colour picked in a ColorPickerDialog.
 */
public interface ReadStyleColorCallback {
    void onColorSelected(int color);
}
