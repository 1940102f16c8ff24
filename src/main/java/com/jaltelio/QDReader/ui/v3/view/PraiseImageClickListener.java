package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

/**
 * A tap on the reader's praise icon praises the chapter or first asks, per "SettingIsPraise".
 */
final class PraiseImageClickListener implements View.OnClickListener {
    final ReadPageView host;

    PraiseImageClickListener(ReadPageView host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.showPraiseDialog();
    }
}
