/*
 * Dialog button listener that sends a praise for the chapter now being read. The chapter id is
 * passed as a string.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class SelectedIdClickListener implements android.content.DialogInterface.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    SelectedIdClickListener(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // The cast assumes the pager is a QdPager.
        com.jaltelio.QDReader.model.ChapterInfo chapter = ((com.jaltelio.QDReader.html.QdPager) this.host.bookPager).getCurrentChapter();
        // With no current chapter nothing is sent. Otherwise an id of 57 is passed as "57".
        if (chapter != null) {
            int chapterId = chapter.chapterId;
            this.host.praiseHelper.praise(String.valueOf(chapterId));
        }
    }
}
