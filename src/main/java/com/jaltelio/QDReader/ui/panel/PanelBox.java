package com.jaltelio.QDReader.ui.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the dark boxes of the popup panels and the command buttons in them.
 */
final class PanelBox {
    private PanelBox() {
    }

    static LinearLayout newBox(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xee222222);
        return box;
    }

    /** Adds the commands in rows of four; each button's tag is its index. */
    static void addCommands(LinearLayout box, String[] commands, View.OnClickListener listener) {
        Context context = box.getContext();
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < commands.length; i++) {
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                box.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView button = new TextView(context);
            button.setText(commands[i]);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad, pad, pad);
            button.setTag(Integer.valueOf(i));
            button.setOnClickListener(listener);
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row keeps the button width of the full rows.
        for (int i = commands.length % 4; i > 0 && i < 4; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        }
    }
}
