/*
 * Downloads a given list of chapters for one book and writes them into that book's ChapterDatabase
 * inside one transaction, all on the calling thread. It needs a logged-in user id first. Before
 * each chapter it posts a 1000014 progress message, then sends one final 1000009 message: arg1 -2
 * for no login, -1 for any failed chapter or exception, otherwise the book id, the list position
 * and the chapter list itself.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.ChapterInfo;

import java.util.ArrayList;
import java.util.Iterator;

final class BatchChapterDownloadTask implements Runnable {
    private final int bookId;
    private final ArrayList chapters;
    final BookDownloader downloader;
    private final int position;

    BatchChapterDownloadTask(BookDownloader downloader, int bookId, ArrayList chapters, int position) {
        this.downloader = downloader;
        this.bookId = bookId;
        this.chapters = chapters;
        this.position = position;
    }

    @Override
    public final void run() {
        com.jaltelio.QDReader.network.BookDownloader downloadbook = new com.jaltelio.QDReader.network.BookDownloader(this.downloader.activity.application, this.bookId);
        long userId = downloadbook.getLoginUserId();
        // A missing login ends the run before the book record or the database is touched.
        if (userId <= 0) {
            Message msg = new Message();
            msg.what = 1000009;
            msg.arg1 = -2;
            BookDownloader.getHandler(this.downloader).sendMessage(msg);
            return;
        }
        BookItem BI = this.downloader.activity.getDataAccess().getBook(this.bookId, this.downloader.activity.application.getCurrentUserId());
        // A stored book with no owner takes the logged-in user id and is saved before any chapter
        // is fetched.
        if (BI.userId <= 0) {
            BI.userId = userId;
            this.downloader.activity.getDataAccess().saveBook(BI);
        }
        // This one message serves every outcome; its arg1 is overwritten with -1 on failure or
        // with the book id on success.
        Message msg = new Message();
        msg.what = 1000009;
        ChapterDatabase db = ChapterDatabase.getInstance(this.downloader.activity.application, this.bookId, userId);
        // The store's lock first, then its connection, as ChapterBatchTask does.
        synchronized (db.lock) {
            try {
                int hasdownCount = 0;
                // A failed chapter returns inside the try without setTransactionSuccessful, and
                // the finally block still ends the transaction, so that run's writes are not
                // committed.
                db.beginTransaction();
                Iterator iterator = this.chapters.iterator();
                while (iterator.hasNext()) {
                    ChapterInfo chapter = (ChapterInfo) iterator.next();
                    // Progress counts the chapter about to be fetched, 1-based: for three chapters
                    // the handler sees 1/3, 2/3 and 3/3, each sent before its download.
                    int nextCount = hasdownCount + 1;
                    Message msg_body = new Message();
                    msg_body.what = 1000014;
                    msg_body.arg1 = nextCount;
                    msg_body.arg2 = this.chapters.size();
                    BookDownloader.getHandler(this.downloader).sendMessage(msg_body);
                    // VIP chapters arrive as raw bytes and other chapters as text, and each goes
                    // to its own save method.
                    if (chapter.vip == 1) {
                        byte[] Content = downloadbook.downloadVipChapter(chapter.chapterId);
                        if (Content == null || Content.length <= 0) {
                            msg.arg1 = -1;
                            BookDownloader.getHandler(this.downloader).sendMessage(msg);
                            return;
                        }
                        db.saveVipChapterContent(chapter.chapterId, Content);
                        db.setChapterDownloaded(chapter.chapterId, 1);
                        chapter.downloaded = 1;
                        hasdownCount = nextCount;
                    } else {
                        String content = downloadbook.downloadChapter(chapter.chapterId);
                        // Text that is empty after trimming counts as a failed download, the same
                        // as null.
                        if (content == null || content.trim().length() <= 0) {
                            msg.arg1 = -1;
                            BookDownloader.getHandler(this.downloader).sendMessage(msg);
                            return;
                        }
                        db.saveChapterContent(chapter.chapterId, content);
                        db.setChapterDownloaded(chapter.chapterId, 1);
                        chapter.downloaded = 1;
                        hasdownCount = nextCount;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                msg.arg1 = -1;
                BookDownloader.getHandler(this.downloader).sendMessage(msg);
                return;
                }finally {
            	db.endTransaction();
            }
        }
        // The final message is sent only once the lock is released and every chapter has been
        // saved.
        msg.arg1 = this.bookId;
        msg.arg2 = this.position;
        msg.obj = this.chapters;
        BookDownloader.getHandler(this.downloader).sendMessage(msg);
    }
}
