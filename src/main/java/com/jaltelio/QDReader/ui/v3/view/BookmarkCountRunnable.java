/*
 * Looks up the book's download state and posts it to the host handler as message 8 with arg1 = 1.
 * ChapterSyncRunnable posts the same message with arg1 = 0, so arg1 tells the two senders apart.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class BookmarkCountRunnable implements Runnable {
    private final boolean checkLimit;
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    BookmarkCountRunnable(com.jaltelio.QDReader.ui.v3.view.ReadPageView host, boolean checkLimit) {
        this.host = host;
        this.checkLimit = checkLimit;
    }

    @Override
    public final void run() {
        int downloadState = com.jaltelio.QDReader.model.BookCacheHelper.getDownloadState(this.host.readActivity.application, this.host.readActivity.book.bookId);
        android.os.Message message = new android.os.Message();
        message.what = 8;
        // arg1 = 1 marks a whole-book state, and arg2 carries the state value.
        message.arg1 = 1;
        message.arg2 = downloadState;
        // With checkLimit, the message goes out only when the state is past the current chapter.
        if (this.checkLimit) {
            // getPosition()[0] is compared as the current chapter index. For example, with state
            // 12 and position 10 the message is sent, but with state 10 it is not.
            if (downloadState > this.host.bookPager.getPosition()[0]) {
                this.host.uiHandler.sendMessage(message);
            }
        } else {
            this.host.uiHandler.sendMessage(message);
        }
    }
}
