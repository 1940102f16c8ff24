package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

    final RecommendView panel;

    ToggleClickListener(RecommendView recommendView) {
        panel = recommendView;
    }

    /**
     * Any click takes the host back to its previous page.
     */
    public final void onClick(View view) {
        panel.host.showPreviousPage();
    }
}
