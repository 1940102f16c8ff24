/*
 * On click, starts CPAActivity from the outer view's activity and passes the outer's adId as the
 * "Source" extra.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.cpa.CPAActivity;

final class DownloadAppClickListener implements View.OnClickListener {
    final DownLoadAppView outer;

    DownloadAppClickListener(DownLoadAppView downLoadAppView) {
        this.outer = downLoadAppView;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.outer.activity, CPAActivity.class);
        // adId is read when the click happens, so a value set after construction is still used.
        intent.putExtra("Source", this.outer.adId);
        this.outer.activity.startActivity(intent);
    }
}
