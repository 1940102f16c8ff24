package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.Toast;

/**
 * Turns sharing the impression to 腾讯微博 on (bright icon) or off (dark icon). Only a bound
 * account can be turned on; binding happens in the settings screen.
 */
final class QqClickListener implements View.OnClickListener {

    final Interaction_yx panel;

    QqClickListener(Interaction_yx panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.qqState == 1) {
            panel.setQqDark();
        } else if (panel.isQqBound()) {
            panel.setQqBright();
        } else {
            Toast.makeText(panel.activity, "请先在设置中绑定腾讯微博", Toast.LENGTH_SHORT).show();
        }
    }
}
