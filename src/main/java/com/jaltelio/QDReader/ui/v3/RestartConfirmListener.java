/*
 * Passes the text of the clicked view to the search activity's dataLoader through onResult, and
 * does nothing when no dataLoader is set.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.TextView;

final class RestartConfirmListener implements View.OnClickListener {
    final SearchMainActivity activity;

    RestartConfirmListener(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The cast throws for any clicked view that is not a TextView.
        TextView textView = (TextView) view;
        if (activity.dataLoader != null) {
            activity.dataLoader.onResult(textView.getText().toString());
        }
    }
}
