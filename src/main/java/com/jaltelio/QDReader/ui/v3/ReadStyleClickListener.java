/*
 * Dispatches clicks on the reading-style screen by view id to the activity's pickers and dialogs
 * for font size, background, background and font colors, font and line spacing, or closes the
 * screen.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class ReadStyleClickListener implements View.OnClickListener {
    final ReadStyleActivity activity;

    ReadStyleClickListener(ReadStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.font_size) {
            ReadStyleActivity.openFontSizeDialog(activity);
        } else if (view.getId() == R.id.bg) {
            // Background and line spacing open managed dialogs by numeric id (2 here, 0 below),
            // and these ids must match the dialogs the activity creates.
            activity.showDialog(2);
        } else if (view.getId() == R.id.bg_color) {
            // The boolean selects the target: false for the background color, true for the font
            // color.
            activity.showColorPicker(false);
        } else if (view.getId() == R.id.font_color) {
            activity.showColorPicker(true);
        } else if (view.getId() == R.id.font_set) {
            activity.showFontPicker();
        } else if (view.getId() == R.id.line_spacing) {
            activity.showDialog(0);
        } else if (view.getId() == R.id.btnBack) {
            activity.finish();
        }
    }
}
