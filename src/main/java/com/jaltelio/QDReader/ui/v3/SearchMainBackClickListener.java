/*
 * Click handler that calls SearchMainActivity.refreshHistory for its owning activity without
 * examining the clicked view.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class SearchMainBackClickListener implements View.OnClickListener {
    SearchMainBackClickListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SearchMainActivity.refreshHistory(activity);
    }

    final SearchMainActivity activity;
}
