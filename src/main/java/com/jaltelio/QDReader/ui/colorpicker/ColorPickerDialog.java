/*
 * Builds a 4 by 4 grid of swatches in code, one for each COLORS entry. Each swatch gets a
 * SwatchClickListener that carries this dialog and that swatch's colour.
 */
package com.jaltelio.QDReader.ui.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A palette of text and background colours; a tap on a swatch hands its colour to the callback and
 * closes the dialog. The colour the dialog was opened with is framed.
 */
public final class ColorPickerDialog extends Dialog {
    /**
     * The table is read in row-major order: row r, column c uses index r * 4 + c, so it must hold
     * at least 16 entries.
     */
    static final int[] COLORS = {
        0xFF000000, 0xFF333333, 0xFF666666, 0xFF999999,
        0xFFFFFFFF, 0xFFF5F5DC, 0xFFFAEBD7, 0xFFE8E0C8,
        0xFFC7EDCC, 0xFFCCE8CF, 0xFFDCE2F1, 0xFFFDE6E0,
        0xFF3B2B1A, 0xFF1E3A5F, 0xFF2E5E3E, 0xFF8B0000,
    };

    final ReadStyleColorCallback callback;

    public ColorPickerDialog(Context context, ReadStyleColorCallback callback, int initialColor) {
        super(context);
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels. At density 2.0 a swatch is 96 px square
        // with 12 px margins and padding.
        int size = (int) (48 * density);
        int margin = (int) (6 * density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin, margin, margin, margin);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 4; col++) {
                int color = COLORS[row * 4 + col];
                View swatch = new View(context);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(color);
                // The match is on the exact ARGB int, so an initialColor not in COLORS frames no
                // swatch. The frame is 3 dp wide, for example 6 px at density 2, against a 1 px
                // grey border on the others.
                shape.setStroke(color == initialColor ? (int) (3 * density) : 1,
                        color == initialColor ? Color.RED : Color.GRAY);
                swatch.setBackground(shape);
                swatch.setOnClickListener(new SwatchClickListener(this, color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                line.addView(swatch, params);
            }
            grid.addView(line);
        }
        setContentView(grid);
    }
}
