package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.Toast;

/**
 * Turns sharing the impression to 新浪微博 on (bright icon) or off (dark icon). Only a bound
 * account can be turned on; binding happens in the settings screen.
 */
final class SinaClickListener implements View.OnClickListener {

    final Interaction_yx panel;

    SinaClickListener(Interaction_yx panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        if (panel.sinaState == 1) {
            panel.setSinaDark();
        } else if (panel.isSinaBound()) {
            panel.setSinaBright();
        } else {
            Toast.makeText(panel.activity, "请先在设置中绑定新浪微博", Toast.LENGTH_SHORT).show();
        }
    }
}
