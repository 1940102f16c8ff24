/*
 * Copies a tapped label's text into the panel's searchEdit and puts the cursor at its end, so
 * further typing adds to the label.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

/**
 * A tapped impression label becomes the text to submit.
 */
final class LabelClickListener implements View.OnClickListener {

    final Interaction_yx panel;

    LabelClickListener(Interaction_yx panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        CharSequence label = ((TextView) view).getText();
        panel.searchEdit.setText(label);
        panel.searchEdit.setSelection(label.length());
    }
}
