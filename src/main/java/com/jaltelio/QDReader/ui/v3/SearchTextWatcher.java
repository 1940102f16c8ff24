/*
 * Text watcher that relabels the search button as the keyword changes: 搜索 while the keyword box
 * holds text, 返回 once it is empty. Only onTextChanged acts.
 */
package com.jaltelio.QDReader.ui.v3;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Reads the edit box rather than the callback's sequence; for example, deleting the last
        // character leaves "" and the label becomes 返回.
        if (!activity.keywordEdit.getText().toString().equals(""))
            activity.searchButton.setText("搜索");
        else
            activity.searchButton.setText("返回");
    }

    final SearchMainActivity activity;
}
