package com.jaltelio.QDReader.model;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.signIn;
import static com.jaltelio.QDReader.OnlineBooks.started;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.woa.LoginTest;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineBookTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** Stores a qd book of the given user with free chapters ids (text "正文 id" saved). */
    private static BookItem storeBook(int bookId, long userId, int... ids) {
        BaseApplication app = app();
        ChapterDatabase db = ChapterDatabase.getInstance(app, bookId, userId);
        ArrayList<ChapterInfo> list = new ArrayList<ChapterInfo>();
        for (int id : ids) {
            ChapterInfo c = new ChapterInfo();
            c.chapterId = id;
            c.chapterName = "第" + id + "章";
            c.downloaded = 1;
            c.volumeCode = "1";
            list.add(c);
            db.saveChapterContent(id, "正文 " + id);
        }
        db.saveChapters(list);
        BookItem book = new BookItem();
        book.bookId = bookId;
        book.userId = userId;
        book.bookName = "书" + bookId;
        book.bookType = "qd";
        book.filePath = app.getAppHelper().getBookDir() + bookId + ".qd";
        book.chapterCount = ids.length;
        app.getDataAccess().insertBook(book);
        return book;
    }

    /** E1: a chapter tapped in a store book's directory asks a guest to sign in, then adds the book to the cloud shelf, syncs it and opens the reader there. */
    @Test
    public void addBookAsksLoginThenOpensReaderAtChapter() throws Exception {
        ShowBookActivity detail = OnlineBooks.openBook(OnlineBooks.startOnShelf(), 1002);
        detail.findViewById(R.id.showbook_directory).performClick();
        ListView chapters = detail.findViewById(R.id.bookdirectorylist);
        waitFor(() -> OnlineBooks.count(chapters) == 4);
        chapters.performItemClick(null, 1, 0); // the second chapter
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        LoginTest.signInThroughScreen(detail, "reader1", "secret");
        Intent read = started(shadowOf(detail), TextReadActivity.class);

        long userId = app().getCurrentUserId();
        BookItem book = app().getDataAccess().getBook(1002, userId);
        assertEquals(book.localId, read.getIntExtra("BookId", -1));
        assertEquals(100202, read.getIntExtra("ChapterIndex", -1));
        assertEquals("云海仙途", book.bookName);
        assertEquals(4, ChapterDatabase.getInstance(app(), 1002, userId).getAllChapters().size());
        assertEquals(2, ChapterDatabase.getInstance(app(), 1002, userId).getAllVolumes().size());
        // on the user's cloud shelf now
        assertTrue(new com.jaltelio.QDReader.network.BookDownloader(app(), 0).fetchBookCaseList(0, 1, 0).toString().contains("\"BookId\":1002"));
    }

    /** E3: the reader syncs a book with chapters missing: new chapters and volumes come in, downloaded ones stay downloaded. */
    @Test
    public void readerSyncsCatalogueOfBookWithMissingChapters() throws Exception {
        long userId = signIn("reader3");
        final BookItem book = storeBook(1002, userId, 100201, 100202);
        book.chapterCount = 4;
        app().getDataAccess().updateBook(book);

        final TextReadActivity reader = OnlineBooks.readFromShelf(1002);
        OnlineBooks.waitForToast("获取章节列表完成!");

        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1002, userId);
        assertEquals(4, reader.chapters.size());
        assertEquals("第4章 仙途有尽", db.getChapter(100204).chapterName);
        assertEquals(1, db.getChapter(100202).downloaded);
        assertEquals(0, db.getChapter(100204).downloaded);
        assertEquals("第二卷", ((GroupInfo) db.getAllVolumes().get(1)).volumeName);
        BookItem stored = app().getDataAccess().getBook(book.localId);
        assertEquals(100204, stored.latestChapterId);
        assertEquals("第4章 仙途有尽", stored.lastChapterName);
    }

    /** E3 codes: -1 without a user, -2 for a book the server lacks or when the server is down, 0 with the VIP fields; each user syncs a copy of their own. */
    @Test
    public void catalogueSyncResultCodes() throws Exception {
        SettingsStore2 store = app().getDataAccess();
        assertEquals(-1, BookCacheHelper.cacheBookChapters(1001, app(), store, false));
        long userId = signIn("reader4");
        assertEquals(-2, BookCacheHelper.cacheBookChapters(4242, app(), store, false));
        assertEquals(null, store.getBook(4242, userId));

        assertEquals(0, BookCacheHelper.cacheBookChapters(1001, app(), store, false));
        BookItem book = store.getBook(1001, userId);
        assertEquals(100103, book.lastChapterId);
        assertEquals(100104, book.lastVipChapterId);
        assertEquals(100104, book.latestChapterId);
        assertEquals(1, book.vipChapterCount);
        assertEquals(1, ChapterDatabase.getInstance(app(), 1001, userId).getChapter(100104).vip);

        // another user gets a copy of their own; the first user's row and store stay as they were
        ChapterDatabase.getInstance(app(), 1001, userId).setChapterDownloaded(100101, 1);
        long other = signIn("reader4b");
        assertEquals(null, store.getBook(1001, other));
        assertEquals(0, BookCacheHelper.cacheBookChapters(1001, app(), store, false));
        assertEquals(0, ChapterDatabase.getInstance(app(), 1001, other).getChapter(100101).downloaded);
        assertEquals(userId, store.getBook(book.localId).userId);
        assertEquals(1, ChapterDatabase.getInstance(app(), 1001, userId).getChapter(100101).downloaded);

        online.server.stop();
        assertEquals(-2, BookCacheHelper.cacheBookChapters(1001, app(), store, false));
    }

    /** E4: book and chapter state queries: -1 without a user, the server's answer when signed in, -2 with the server down. */
    @Test
    public void stateQueriesNeedUserAndServer() throws Exception {
        assertEquals(-1, BookCacheHelper.getDownloadState(app(), 1002));
        assertEquals(-1, BookCacheHelper.getChapterState(app(), 1002, 100202, 1));
        signIn("reader15");
        assertEquals(0, BookCacheHelper.getDownloadState(app(), 1002));
        assertEquals(0, BookCacheHelper.getChapterState(app(), 1002, 100202, 1));
        assertEquals(100202, BookCacheHelper.getDownloadState(app(), 1002));
        online.server.stop();
        assertEquals(-2, BookCacheHelper.getDownloadState(app(), 1002));
        assertEquals(-2, BookCacheHelper.getChapterState(app(), 1002, 100203, 2));
    }

    /** E13: a guest's online book and its chapter store go to the user who signs in on the login screen. */
    @Test
    public void guestBooksMoveToUserOnLogin() throws Exception {
        BookItem guestBook = storeBook(1005, 0, 100501, 100502);
        ChapterDatabase.closeAll();
        MainActivity activity = OnlineBooks.startOnShelf();
        activity.findViewById(R.id.main_btn2).performClick();
        OnlineBooks.idle();
        activity.findViewById(R.id.bookstore_usercenter_logout).performClick();
        LoginTest.signInThroughScreen(activity, "reader16", "secret");
        waitFor(() -> app().getCurrentUserId() > 0 && app().getDataAccess().getBook(guestBook.localId).userId > 0);

        long userId = app().getCurrentUserId();
        assertEquals(userId, app().getDataAccess().getBook(guestBook.localId).userId);
        waitFor(() -> new File(app().getAppHelper().getBookDir() + userId + "/1005.qd").exists());
        assertFalse(new File(app().getAppHelper().getBookDir() + "0/1005.qd").exists());
        assertEquals("正文 100502", ChapterDatabase.getInstance(app(), 1005, userId).getChapterContent(100502));
    }

    /** E14: opening a qd book from the shelf whose saved position is a chapter index turns it into that chapter's id. */
    @Test
    public void openingBookConvertsChapterIndexToId() throws Exception {
        BookItem book = storeBook(3001, 0, 101, 105, 110);
        book.chapterIndex = 2;
        SettingsStore2 store = app().getDataAccess();
        store.updateBook(book);

        OnlineBooks.readFromShelf(3001);

        BookItem stored = store.getBook(book.localId);
        assertEquals(110, stored.chapterIndex);
        assertEquals(1, stored.cacheState);
    }
}
