/*
 * Turns a tap on a directory row into a chapter index, returns it to the calling activity and
 * closes the directory.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    final QDDirectoryActivity activity;

    DirectoryItemClickListener(QDDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int chapterIndex = position;
        // list is shown in reverse order
        if (activity.reversed) {
            // Mirrors the position, for example row 0 of 10 chapters maps to index 9.
            chapterIndex = activity.chapterList.size() - position - 1;
        }
        Intent intent = activity.getIntent();
        intent.putExtra("GoToChapter", chapterIndex);
        // -1 is Activity.RESULT_OK, and the intent carries the chosen index under GoToChapter.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
