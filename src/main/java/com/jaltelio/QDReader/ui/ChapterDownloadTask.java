/*
 * Downloads the one chapter it was given and stores it in the per-book, per-user chapter database,
 * reporting each outcome only through toasts. Free chapters (vip 0) are fetched as text and saved
 * with replaceChapter. VIP chapters need a logged-in user that matches the user bound to the book
 * record, then a buy request whose Result decides whether the raw bytes are fetched and saved.
 * When the network is unavailable nothing runs and no toast appears.
 */
package com.jaltelio.QDReader.ui;

import android.widget.Toast;
import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.network.NetworkUtil;

import org.json.JSONObject;

final class ChapterDownloadTask implements Runnable {
    private final int bookId;
    private final ChapterInfo chapter;
    final BookDownloader downloader;

    ChapterDownloadTask(BookDownloader downloader, int bookId, ChapterInfo chapter) {
        this.downloader = downloader;
        this.bookId = bookId;
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        if (NetworkUtil.isNetworkAvailable(this.downloader.activity)) {
            String Content;
            // Opened before the branch because both the free and the VIP paths write to it.
            ChapterDatabase db = ChapterDatabase.getInstance(this.downloader.activity.application, this.bookId, this.downloader.activity.application.getCurrentUserId());
            com.jaltelio.QDReader.network.BookDownloader downloadbook = new com.jaltelio.QDReader.network.BookDownloader(this.downloader.activity.application, this.bookId);
            if (this.chapter.vip == 0) {
                this.downloader.activity.toastHelper.show(this.downloader.activity, "\u6b63\u5728\u4e0b\u8f7d\u540e\u4e00\u7ae0 ...", Toast.LENGTH_SHORT);
                Content = downloadbook.downloadChapter(this.chapter.chapterId);
                // Whitespace-only content counts as a failure, so nothing is stored and the
                // chapter is not flagged as downloaded.
                if (Content != null && Content.trim().length() > 0) {
                    db.saveChapterContent(this.chapter.chapterId, Content);
                    // The chapter object is flagged first so that replaceChapter writes the flag
                    // together with the rest of the chapter.
                    this.chapter.downloaded = 1;
                    db.replaceChapter(this.chapter);
                } else {
                    this.downloader.activity.toastHelper.show(this.downloader.activity, "\u540e\u4e00\u7ae0\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT);
                    return;
                }
                this.downloader.activity.toastHelper.show(this.downloader.activity, "\u540e\u4e00\u7ae0\u4e0b\u8f7d\u5b8c\u6210", Toast.LENGTH_SHORT);
            } else {
                this.downloader.activity.toastHelper.show(this.downloader.activity, "\u6b63\u5728\u4e0b\u8f7d\u540e\u4e00\u7ae0...", Toast.LENGTH_SHORT);
                // A value of zero or less is treated as no active login, and the task stops before
                // reading the book record.
                long userId = downloadbook.getLoginUserId();
                if (userId <= 0) {
                    this.downloader.activity.toastHelper.show(this.downloader.activity, "\u672a\u76d1\u6d4b\u5230\u767b\u5f55\u72b6\u6001\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT);
                    return;
                }
                BookItem BI = this.downloader.activity.getDataAccess().getBook(this.bookId, this.downloader.activity.application.getCurrentUserId());
                // A book with no bound user is claimed by the current login and saved, so the
                // mismatch check below passes for it.
                if (BI.userId <= 0) {
                    BI.userId = userId;
                    this.downloader.activity.getDataAccess().saveBook(BI);
                }
                // Stops a download under an account other than the one the book was bound to; a
                // toast is shown and no buy request is sent.
                if (BI.userId != userId) {
                    this.downloader.activity.toastHelper.show(this.downloader.activity, "\u5f53\u524d\u7528\u6237\u4e0e\u4e0b\u8f7d\u7528\u6237\u4e0d\u5339\u914d\uff0c\u8bf7\u5220\u9664\u672c\u4e66\u540e\u91cd\u65b0\u4e0b\u8f7d", Toast.LENGTH_SHORT);
                    return;
                }
                // Sends the buy request for this single chapter; a null reply and a reply missing
                // Result or Message get the same toast.
                JSONObject json = downloadbook.requestChapterBuy(this.chapter.chapterId, 0, 0, "");
                if (json == null) {
                    this.downloader.activity.toastHelper.show(this.downloader.activity, "\u8bbf\u95ee\u7f51\u7edc\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT);
                    return;
                }
                int result;
                String message;
                try {
                    result = json.getInt("Result");
                    message = json.getString("Message");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.downloader.activity.toastHelper.show(this.downloader.activity, "\u8bbf\u95ee\u7f51\u7edc\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT);
                    return;
                }
                // Result 0 or 1 lets the VIP download go ahead, a negative Result shows the
                // server's Message text, and any other positive value ends silently.
                switch (result) {
                    case 0:
                    case 1:
                        byte[] content = downloadbook.downloadVipChapter(this.chapter.chapterId);
                        if (content == null || content.length <= 0) {
                            this.downloader.activity.toastHelper.show(this.downloader.activity, "\u540e\u4e00\u7ae0\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT);
                            return;
                        }
                        // Stores raw bytes and sets only the downloaded flag through
                        // setChapterDownloaded, unlike the free path, which passes the whole
                        // chapter to replaceChapter.
                        db.saveVipChapterContent(this.chapter.chapterId, content);
                        this.chapter.downloaded = 1;
                        db.setChapterDownloaded(this.chapter.chapterId, 1);
                        this.downloader.activity.toastHelper.show(this.downloader.activity, "\u540e\u4e00\u7ae0\u4e0b\u8f7d\u5b8c\u6210", Toast.LENGTH_SHORT);
                        return;
                    default:
                        if (result < 0) {
                            this.downloader.activity.toastHelper.show(this.downloader.activity, message, Toast.LENGTH_SHORT);
                            return;
                        }
                        return;
                }
            }
        }
    }
}
