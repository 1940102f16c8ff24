/*
 * Click handler that runs the owning activity's doSearch; every view it is attached to triggers
 * the same search.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class SearchMainSearchClickListener implements View.OnClickListener {
    SearchMainSearchClickListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.doSearch();
    }

    final SearchMainActivity activity;
}
