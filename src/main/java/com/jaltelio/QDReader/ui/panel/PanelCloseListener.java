package com.jaltelio.QDReader.ui.panel;

import android.view.View;

/**
 * A tap outside the command box closes the page panel.
 */
final class PanelCloseListener implements View.OnClickListener {
    final PagePanel panel;

    PanelCloseListener(PagePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.dismiss();
    }
}
