/*
 * Forwards a tap on a bookmark row to the host's activity through onProgressChanged.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterListView host;

    BookmarkItemClickListener(ChapterListView view) {
        super();
        host = view;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long l) {
        // The raw adapter position is passed with no header offset applied.
        host.activity.onProgressChanged(position);
    }
}
