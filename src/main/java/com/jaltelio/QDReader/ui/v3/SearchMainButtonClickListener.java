/*
 * Click handler that calls SearchMainActivity.reloadHotWords on its owning activity, whichever
 * view was clicked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class SearchMainButtonClickListener implements View.OnClickListener {
    SearchMainButtonClickListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SearchMainActivity.reloadHotWords(activity);
    }

    final SearchMainActivity activity;
}
