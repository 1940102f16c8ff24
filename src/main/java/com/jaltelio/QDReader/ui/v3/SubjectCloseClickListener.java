/*
 * Click handler that finishes the owning SubjectActivity, whatever view was clicked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class SubjectCloseClickListener implements View.OnClickListener {
    SubjectCloseClickListener(SubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    final SubjectActivity activity;
}
