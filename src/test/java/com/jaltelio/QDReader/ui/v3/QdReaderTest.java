package com.jaltelio.QDReader.ui.v3;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.signIn;
import static com.jaltelio.QDReader.OnlineBooks.synced;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookmarkEntry;
import com.jaltelio.QDReader.ui.BuyChapterActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.woa.LoginTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QdReaderTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** The server book synced for the user, read last at the chapter of the given place in its list (the shelf opens it there). */
    static BookItem readAt(int bookId, long userId, int place) {
        BookItem book = synced(bookId, userId);
        book.chapterIndex = place;
        app().getDataAccess().updateBook(book);
        return book;
    }

    static void key(TextReadActivity reader, int code) {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    static String page(TextReadActivity reader) {
        return reader.reader.bookPager == null ? "" : String.valueOf(reader.reader.bookPager.getPageText());
    }

    /** E10: a .qd book shows the chapter name first, free text without <div> blocks, VIP text through the decoder, and the download marks. */
    @Test
    public void readQdBookFreeAndVipChapters() throws Exception {
        long userId = signIn("reader10");
        readAt(1001, userId, 2);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1001, userId);
        db.saveChapterContent(100103, "<div class=\"ad\">广告</div>荒山之中，少年拾得断剑。");
        db.setChapterDownloaded(100103, 1);
        db.saveVipChapterContent(100104, "星河之上，剑光如水。".getBytes("UTF-8"));
        db.setChapterDownloaded(100104, 1);

        final TextReadActivity reader = OnlineBooks.readFromShelf(1001);
        waitFor(() -> page(reader).contains("少年拾得断剑"));
        assertTrue(page(reader).startsWith("第3章 初入宗门"));
        assertFalse(page(reader).contains("广告"));
        List<String> titles = Arrays.asList(reader.reader.bookPager.getChapterTitleArray());
        assertEquals("第3章 初入宗门 (已下载)", titles.get(2));
        assertEquals("第2章 断剑认主 (未下载)", titles.get(1));

        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        waitFor(() -> page(reader).contains("剑光如水"));
        assertTrue(page(reader).startsWith("第4章 星河初现"));
    }

    /** E8: the reader reaching an undownloaded free chapter fetches and shows it, then fetches the next one when auto-download is on. */
    @Test
    public void undownloadedChapterIsFetchedAndNextAutoDownloaded() throws Exception {
        long userId = signIn("reader11");
        readAt(1002, userId, 0);
        final ChapterDatabase db = ChapterDatabase.getInstance(app(), 1002, userId);
        db.saveChapterContent(100201, "书生入山正文");
        db.setChapterDownloaded(100201, 1);

        final TextReadActivity reader = OnlineBooks.readFromShelf(1002);
        waitFor(() -> page(reader).contains("书生入山正文"));
        SettingsStore.putString(app().getDataAccess(), "SettingAutoDownloadNextChapter", "1");
        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        waitFor(() -> page(reader).contains("云海问道"));
        // the download thread stores the flag just after the text; the page may show before that
        waitFor(() -> db.getChapter(100202).downloaded == 1);
        assertEquals(1, db.getChapter(100202).downloaded);
        waitFor(() -> db.getChapter(100203).downloaded == 1);
        assertTrue(db.getChapterContent(100203).contains("凡心不改"));
        assertEquals(0, db.getChapter(100204).downloaded);
    }

    /** A VIP chapter asks first; confirming keeps the auto-subscribe choice and opens the purchase screen; unpaid VIP auto-download says so. */
    @Test
    public void vipChapterAsksThenGoesToPurchase() throws Exception {
        long userId = signIn("reader12");
        readAt(1003, userId, 2);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1003, userId);
        db.saveChapterContent(100303, "九域初识正文");
        db.setChapterDownloaded(100303, 1);

        SettingsStore.putString(app().getDataAccess(), "SettingAutoDownloadNextChapter", "1");
        final TextReadActivity reader = OnlineBooks.readFromShelf(1003);
        OnlineBooks.waitForToast("余额不足，请先充值");
        assertEquals(0, db.getChapter(100304).downloaded);

        SettingsStore.putString(app().getDataAccess(), "SettingAutoDownloadNextChapter", "0");
        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "开启自动订阅并下载后一章节") != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) withText(dialog.getWindow().getDecorView(), "开启自动订阅并下载后一章节")).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            Intent next = shadowOf(reader).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(reader).peekNextStartedActivityForResult().intent;
            return next != null && BuyChapterActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(2, shadowOf(reader).getNextStartedActivityForResult().requestCode);
        assertEquals("1", app().getDataAccess().getString("SettingAutoDownloadNextChapter", ""));
    }

    /** E12/E13: a guest reading the bundled book saves a bookmark; uploading it signs in first, then runs again; the same reader reads on and fetches it back. */
    @Test
    public void bookmarksAddUploadAndDownload() throws Exception {
        ActivityController<TextReadActivity> opened = OnlineBooks.readFromShelf(Robolectric.buildActivity(MainActivity.class).setup().get(), "书架1", "山居小记");
        final TextReadActivity reader = opened.get();
        waitFor(() -> page(reader).contains("山脚下有一间小屋"));
        OnlineBooks.readerCommand(reader, "书签");
        List<BookmarkEntry> marks = app().getDataAccess().getBookmarkEntries(reader.book.localId);
        assertEquals(1, marks.size());
        assertEquals(200101, marks.get(0).chapterIndex);

        OnlineBooks.readerCommand(reader, "上传书签");
        // the upload's own login request is the one that leaves the retry behind
        waitFor(() -> reader.pendingLoginAction != null && shadowOf(reader).peekNextStartedActivityForResult() != null);
        opened.pause(); // the sign-in screen covers the reader until it closes
        LoginTest.signInThroughScreen(reader, "reader13", "secret");
        opened.resume();
        OnlineBooks.waitForToast("上传书签完成");
        assertEquals(200101, new com.jaltelio.QDReader.network.BookDownloader(app(), 0).queryDownloadState(2001));

        // the sign-in moved the book's chapter store into the user's folder; the reader reads on from there
        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        waitFor(() -> page(reader).contains("入夜下起了雨"));
        OnlineBooks.readerCommand(reader, "下载书签");
        OnlineBooks.waitForToast("下载书签完成");
        waitFor(() -> page(reader).contains("山脚下有一间小屋"));

        final TextReadActivity again = OnlineBooks.readFromShelf(2001);
        waitFor(() -> page(again).contains("山脚下有一间小屋"));
    }

    /** B22/E6: at the last page of a server book the reader checks for new chapters; signed out, it goes back to the main screen's download prompt. */
    @Test
    public void lastPageCheckSignedOutLeadsToDownloadPrompt() throws Exception {
        long userId = signIn("reader14");
        readAt(1005, userId, 3);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1005, userId);
        db.saveChapterContent(100504, "终章正文");
        db.setChapterDownloaded(100504, 1);
        final TextReadActivity reader = OnlineBooks.readFromShelf(1005);
        waitFor(() -> page(reader).contains("终章正文"));
        OnlineBooks.waitForToast("获取章节列表完成!");

        SettingsStore.putString(app().getDataAccess(), "SettingUserToken", "");
        app().userInfo = null;
        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        Intent main = OnlineBooks.started(shadowOf(reader), MainActivity.class);
        assertEquals(1005, main.getIntExtra("QDBookId", -1));
        assertTrue(reader.isFinishing());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "下载提醒".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
