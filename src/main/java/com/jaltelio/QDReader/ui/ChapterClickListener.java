/*
 * Ends the download chapter chooser with the picked chapter. The passed intent receives QDBookId
 * and the tapped chapter's ChapterId and is returned as RESULT_OK.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.ChapterInfo;

/**
 * A chapter picked in the download chooser goes back to the caller (request 4) as QDBookId and
 * ChapterId.
 */
final class ChapterClickListener implements AdapterView.OnItemClickListener {
    final DownloadChapterActivity activity;
    /**
     * The intent the result goes out in. It is filled only on a valid tap.
     */
    private final Intent intent;
    private final int bookId;

    ChapterClickListener(DownloadChapterActivity activity, Intent intent, int bookId) {
        this.activity = activity;
        this.intent = intent;
        this.bookId = bookId;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the chapter list, such as 5 in a list of 5, return without setting a
        // result.
        if (position < 0 || position >= activity.chapters.size()) {
            return;
        }
        // The cast needs each element of the activity's chapters to be a ChapterInfo.
        ChapterInfo chapter = (ChapterInfo) activity.chapters.get(position);
        intent.putExtra("QDBookId", bookId);
        intent.putExtra("ChapterId", chapter.chapterId);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
