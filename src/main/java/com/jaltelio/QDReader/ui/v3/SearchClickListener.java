/*
 * Starts a search on the activity for every click, whichever view was pressed.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final SearchMainActivity activity;

    SearchClickListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.doSearch();
    }
}
