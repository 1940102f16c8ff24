/*
 * Closes the hot-book screen when the back button is clicked; a click from any other view is
 * ignored.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class BackClickListener implements View.OnClickListener {

    final HotBookActivity activity;

    BackClickListener(HotBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            activity.finish();
        }
    }
}
