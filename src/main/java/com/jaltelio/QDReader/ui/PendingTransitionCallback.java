/*
 * Layer action that sets the activity's next transition to the platform slide-in-left and
 * slide-out-right animations.
 */
package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.util.LayerAction;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class PendingTransitionCallback implements LayerAction {
    final TextReadActivity activity;

    PendingTransitionCallback(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void apply() {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
