package com.jaltelio.QDReader.ui.colorpicker;

import android.view.View;

/**
 * One colour of the palette.
 */
final class SwatchClickListener implements View.OnClickListener {
    final ColorPickerDialog dialog;
    private final int color;

    SwatchClickListener(ColorPickerDialog dialog, int color) {
        this.dialog = dialog;
        this.color = color;
    }

    @Override
    public final void onClick(View view) {
        dialog.callback.onColorSelected(color);
        dialog.dismiss();
    }
}
