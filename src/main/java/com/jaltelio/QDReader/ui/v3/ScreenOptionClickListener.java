/*
 * Routes clicks on a ScreenDisplayActivity's options by view id. Two ids open the activity's
 * managed dialogs 0 and 1, one opens the brightness dialog, and the back button finishes the
 * activity.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class ScreenOptionClickListener implements android.view.View.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity activity;

    ScreenOptionClickListener(com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity screendisplayactivity) {
        super();
        activity = screendisplayactivity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.turn_style) {
            activity.showDialog(0);
        } else if (view.getId() == R.id.brightness_set) {
            com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity.showBrightnessDialog(activity);
        } else if (view.getId() == R.id.shut_down) {
            activity.showDialog(1);
        } else if (view.getId() == R.id.btnBack) {
            activity.finish();
        }
        // Ids that match none of the four checks fall through and do nothing.
        return;
    }
}
