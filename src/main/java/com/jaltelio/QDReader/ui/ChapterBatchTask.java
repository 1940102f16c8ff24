/*
 * Marks a book's given chapters as not downloaded in the per-book, per-user chapter store, then
 * requests a batch of the VIP chapters among them from the server. Results go to the downloader's
 * handler. A failed store update ends the run with 1000010 and arg1 -1. A server reply whose
 * Result is 1 sends 1000011 with the book id in arg1 and a TradeInfo built from the reply and
 * chapters. Every other path sends 1000010 with arg1 0, the book id in arg2 and the original
 * chapter list.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.util.TradeInfo;

import java.util.ArrayList;

import org.json.JSONObject;

final class ChapterBatchTask implements Runnable {
    final BookDownloader downloader;
    private final int bookId;
    private final ArrayList chapters;

    ChapterBatchTask(BookDownloader downloader, int bookId, ArrayList chapters) {
        this.downloader = downloader;
        this.bookId = bookId;
        this.chapters = chapters;
    }

    @Override
    public final void run() {
        ChapterDatabase db = ChapterDatabase.getInstance(
                downloader.activity.application, bookId, downloader.activity.application.getCurrentUserId());

        boolean dbSuccess = false;
        // All chapters are reset in one transaction, so a failure on any of them rolls back every
        // reset.
        // The store's lock before its connection: a catalogue sync saving chapters meanwhile holds
        // the lock and waits for the connection, so the other order deadlocks.
        synchronized (db.lock) {
            try {
                db.beginTransaction();
                for (int i = 0; i < chapters.size(); i++) {
                    ChapterInfo ch = (ChapterInfo) chapters.get(i);
                    // Only the store is written here; each ChapterInfo keeps its own downloaded
                    // flag, and that object flag is what the filter below reads.
                    db.setChapterDownloaded(ch.chapterId, 0);
                }
                db.setTransactionSuccessful();
                dbSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

        // The failure message carries the full chapter list and the book id so the receiver knows
        // which batch was not reset.
        if (!dbSuccess) {
            Message msg = new Message();
            msg.what = 1000010;
            msg.arg1 = -1;
            msg.arg2 = bookId;
            msg.obj = chapters;
            BookDownloader.getHandler(downloader).sendMessage(msg);
            return;
        }

        ArrayList chapterIds = new ArrayList();
        for (Object obj : chapters) {
            ChapterInfo ch = (ChapterInfo) obj;
            // A chapter is requested only if its in-memory downloaded flag is 0 and its vip flag
            // is 1, so chapters already flagged downloaded on the object are left out.
            if (ch.downloaded == 0 && ch.vip == 1) {
                chapterIds.add(ch.chapterId);
            }
        }

        // This size check also stops the substring below from being called on an empty buffer,
        // where an end index of -1 would throw.
        if (chapterIds.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (Object id : chapterIds) {
                sb.append((Integer) id + ",");
            }
            // Drops the trailing comma; for example, ids 12 and 15 build "12,15," and become
            // "12,15".
            String idsStr = sb.toString().substring(0, sb.length() - 1);

            com.jaltelio.QDReader.network.BookDownloader request = new com.jaltelio.QDReader.network.BookDownloader(downloader.activity.application, bookId);
            int reqBookId = bookId;
            JSONObject resp = request.requestBatch(idsStr);

            // A null reply skips straight to the 1000010 message below.
            if (resp != null) {
                try {
                    int result = resp.getInt("Result");
                    // Any other Result, or a missing Result key (getInt throws and the exception
                    // is printed), falls through to 1000010.
                    if (result == 1) {
                        Message msg = new Message();
                        msg.what = 1000011;
                        TradeInfo tradeInfo = new TradeInfo(resp, chapters);
                        msg.arg1 = reqBookId;
                        msg.obj = tradeInfo;
                        BookDownloader.getHandler(downloader).sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Message msg = new Message();
        msg.what = 1000010;
        // dbSuccess is always true at this point because the failure case returned earlier, so
        // arg1 is 0.
        msg.arg1 = dbSuccess ? 0 : -1;
        msg.arg2 = bookId;
        msg.obj = chapters;
        BookDownloader.getHandler(downloader).sendMessage(msg);
    }
}
