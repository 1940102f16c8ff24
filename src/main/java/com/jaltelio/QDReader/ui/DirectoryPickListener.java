package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A chapter of the directory picked: the reader gets its index as "GoToChapter". Server books may
 * be listed newest first; the row is then turned back into the chapter's index.
 */
final class DirectoryPickListener implements AdapterView.OnItemClickListener {
    final DirectoryActivity activity;

    DirectoryPickListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int chapterIndex = position;
        if (activity.qdBookId > 0 && activity.isDescending && activity.chapterList != null) {
            chapterIndex = activity.chapterList.size() - position - 1;
        }
        Intent intent = activity.getIntent();
        intent.putExtra("GoToChapter", chapterIndex);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
