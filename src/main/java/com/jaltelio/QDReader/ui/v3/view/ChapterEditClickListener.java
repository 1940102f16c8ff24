/*
 * Click handler whose only action is the static UserCenterView.preload(); the clicked view and the
 * stored outer reference go unused.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class ChapterEditClickListener implements View.OnClickListener {
    final UserCenterView outer;

    ChapterEditClickListener(UserCenterView userCenterView) {
        this.outer = userCenterView;
    }

    @Override
    public final void onClick(View v) {
        UserCenterView.preload();
    }
}
