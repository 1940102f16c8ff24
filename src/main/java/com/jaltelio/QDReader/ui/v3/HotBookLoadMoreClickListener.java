/*
 * Load-more footer click that raises the activity's page index, shows 加载中... in the footer and
 * asks the activity to load books.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class HotBookLoadMoreClickListener implements View.OnClickListener {
    HotBookLoadMoreClickListener(HotBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.pageIndex++;
        activity.footerNameText.setText("加载中...");
        activity.loadBooks();
    }

    final HotBookActivity activity;
}
