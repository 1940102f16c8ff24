/*
 * Action that opens the chapter purchase screen for one chapter, passing the book id, chapter id
 * and chapter index as extras, and asks for a result.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;

import com.jaltelio.QDReader.model.ChapterInfo;

final class BuyChapterLauncher implements ActionCallback {
    final TextReadActivity activity;
    private final int bookId;
    private final ChapterInfo chapter;
    private final int chapterIndex;

    BuyChapterLauncher(TextReadActivity activity, int bookId, ChapterInfo chapter, int chapterIndex) {
        this.activity = activity;
        this.bookId = bookId;
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public final void execute() {
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        intent.putExtra("ChapterId", chapter.chapterId);
        intent.putExtra("ChapterIndex", chapterIndex);
        intent.setClass(activity, BuyChapterActivity.class);
        // Request code 2 lets the activity tell this purchase result apart from the results of
        // other screens it starts.
        activity.startActivityForResult(intent, 2);
    }
}
