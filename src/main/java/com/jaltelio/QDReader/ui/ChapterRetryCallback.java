/*
 * Retries a failed chapter-list fetch: onAction asks the list task's downloader to run
 * showChapterListTask again for the same book.
 */
package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.ActionCallback;

// Referenced classes of package com.jaltelio.QDReader.ui.download:
//            ChapterListTask

final class ChapterRetryCallback
    implements ActionCallback
{

    ChapterRetryCallback(ChapterListTask chapterlisttask, int i)
    {
        task = chapterlisttask;
        bookId = i;
    }

    @Override
    public final void onAction()
    {
        ChapterListTask.getDownloader(task).showChapterListTask(bookId);
    }

    private final int bookId;
    final ChapterListTask task;
}
