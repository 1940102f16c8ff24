/*
 * Sends the impression typed in searchEdit to panel.dataSource as an "印象" request, rejects blank
 * input with a toast, and then clears the field for the next entry.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.Toast;

/**
 * Submits the typed (or picked) impression of the book.
 */
final class SubmitClickListener implements View.OnClickListener {

    final Interaction_yx panel;

    SubmitClickListener(Interaction_yx panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        String text = panel.searchEdit.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and nothing is
        // sent.
        if (text.length() == 0) {
            Toast.makeText(panel.activity, "请输入或选择一个印象", Toast.LENGTH_SHORT).show();
            return;
        }
        panel.dataSource.setDataAndLoad(panel.bookName(), 6, "印象", 0, 0, 0, text, 0, 0);
        panel.searchEdit.setText("");
    }
}
