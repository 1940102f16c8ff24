/*
 * Turns a tap on a bookmark row into the activity's result and closes it. The bookmark's chapter
 * index and offset go back to the caller as a two-int array in the activity's own launch intent.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.BookmarkEntry;

/**
 * A bookmark picked: the reader gets its chapter and offset as "GoToToPosition".
 */
final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final DirectoryActivity activity;

    BookmarkItemClickListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row index selects the entry from the adapter's items array, so the list's adapter
        // must be a ProgressAdapter.
        BookmarkEntry entry = ((ProgressAdapter) parent.getAdapter()).items[position];
        Intent intent = activity.getIntent();
        // The array holds the chapter index first and the offset second, and readers of the result
        // depend on that order.
        intent.putExtra("GoToToPosition", new int[] {entry.chapterIndex, entry.offset});
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
