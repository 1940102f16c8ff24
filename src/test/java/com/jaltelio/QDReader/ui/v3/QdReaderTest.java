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
import android.view.View;
import android.widget.CheckBox;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookmarkEntry;
import com.jaltelio.QDReader.ui.BuyChapterActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QdReaderTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** Opens the reader as the shelf does, at a chapter id when given. */
    static TextReadActivity open(BookItem book, int chapterId) {
        return OnlineBooks.openReader(book, chapterId).get();
    }

    static String page(TextReadActivity reader) {
        return reader.reader.bookPager == null ? "" : String.valueOf(reader.reader.bookPager.getPageText());
    }

    /** E10: a .qd book shows the chapter name first, free text without <div> blocks, VIP text through the decoder, and the download marks. */
    @Test
    public void readQdBookFreeAndVipChapters() throws Exception {
        long userId = signIn("reader10");
        BookItem book = synced(1001, userId);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1001, userId);
        db.saveChapterContent(100101, "<div class=\"ad\">广告</div>荒山之中，少年拾得断剑。");
        db.setChapterDownloaded(100101, 1);
        db.saveVipChapterContent(100104, "星河之上，剑光如水。".getBytes("UTF-8"));
        db.setChapterDownloaded(100104, 1);

        final TextReadActivity reader = open(book, 100104);
        waitFor(() -> page(reader).contains("剑光如水"));
        assertTrue(page(reader).startsWith("第4章 星河初现"));

        reader.reader.goToPage(0);
        waitFor(() -> page(reader).contains("少年拾得断剑"));
        assertTrue(page(reader).startsWith("第1章 荒山古冢"));
        assertFalse(page(reader).contains("广告"));
        List<String> titles = Arrays.asList(reader.reader.bookPager.getChapterTitleArray());
        assertEquals("第1章 荒山古冢 (已下载)", titles.get(0));
        assertEquals("第2章 断剑认主 (未下载)", titles.get(1));
    }

    /** E8: the reader reaching an undownloaded free chapter fetches and shows it, then fetches the next one when auto-download is on. */
    @Test
    public void undownloadedChapterIsFetchedAndNextAutoDownloaded() throws Exception {
        long userId = signIn("reader11");
        BookItem book = synced(1002, userId);
        SettingsStore.putString(app().getDataAccess(), "SettingAutoDownloadNextChapter", "1");
        final ChapterDatabase db = ChapterDatabase.getInstance(app(), 1002, userId);

        final TextReadActivity reader = open(book, 100202);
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
        BookItem book = synced(1003, userId);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1003, userId);
        db.saveChapterContent(100303, "九域初识正文");
        db.setChapterDownloaded(100303, 1);

        SettingsStore.putString(app().getDataAccess(), "SettingAutoDownloadNextChapter", "1");
        final TextReadActivity reading = open(book, 100303);
        OnlineBooks.waitForToast("余额不足，请先充值");
        assertEquals(0, db.getChapter(100304).downloaded);

        SettingsStore.putString(app().getDataAccess(), "SettingAutoDownloadNextChapter", "0");
        final TextReadActivity reader = open(book, 100304);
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

    /** E12: the top bar's bookmark buttons save a bookmark, upload it (a guest signs in first, then it runs again) and fetch it back. */
    @Test
    public void bookmarksAddUploadAndDownload() throws Exception {
        long userId = signIn("reader13");
        BookItem book = synced(1004, userId);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1004, userId);
        for (int id : new int[] {100401, 100402, 100403}) {
            db.saveChapterContent(id, "章节正文" + id);
            db.setChapterDownloaded(id, 1);
        }

        final TextReadActivity reader = OnlineBooks.readFromStart(1004, 100403);
        waitFor(() -> page(reader).contains("章节正文100403"));
        // the reader syncs the catalogue of a book not fully downloaded; that ends first
        OnlineBooks.waitForToast("获取章节列表完成!");
        topBar(reader, "书签").performClick();
        List<BookmarkEntry> marks = app().getDataAccess().getBookmarkEntries(book.localId);
        assertEquals(1, marks.size());
        assertEquals(100403, marks.get(0).chapterIndex);

        // signed out: the upload asks for a login and runs again after it
        SettingsStore.putString(app().getDataAccess(), "SettingUserToken", "");
        app().userInfo = null;
        topBar(reader, "上传书签").performClick();
        // the upload's own login request is the one that leaves the retry behind
        waitFor(() -> {
            Intent next = shadowOf(reader).peekNextStartedActivity();
            return reader.pendingLoginAction != null && next != null
                    && LoginPopupwindowActivity.class.getName().equals(next.getComponent().getClassName());
        });
        signIn("reader13");
        shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent());
        OnlineBooks.waitForToast("上传书签完成");
        assertEquals(100403, new com.jaltelio.QDReader.network.BookDownloader(app(), 0).queryDownloadState(1004));

        reader.reader.goToPage(0);
        waitFor(() -> page(reader).contains("章节正文100401"));
        topBar(reader, "下载书签").performClick();
        OnlineBooks.waitForToast("下载书签完成");
        waitFor(() -> page(reader).contains("章节正文100403"));
    }

    /** B22/E6: at the last page of a server book the reader checks for new chapters; signed out, it goes back to the main screen's download prompt. */
    @Test
    public void lastPageCheckSignedOutLeadsToDownloadPrompt() throws Exception {
        long userId = signIn("reader14");
        synced(1005, userId);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1005, userId);
        db.saveChapterContent(100504, "终章正文");
        db.setChapterDownloaded(100504, 1);
        final TextReadActivity reader = OnlineBooks.readFromStart(1005, 100504);
        waitFor(() -> page(reader).contains("终章正文"));
        OnlineBooks.waitForToast("获取章节列表完成!");

        SettingsStore.putString(app().getDataAccess(), "SettingUserToken", "");
        app().userInfo = null;
        reader.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        Intent main = OnlineBooks.started(shadowOf(reader), com.jaltelio.QDReader.ui.MainActivity.class);
        assertEquals(1005, main.getIntExtra("QDBookId", -1));
        assertTrue(reader.isFinishing());
        org.robolectric.Robolectric.buildActivity(com.jaltelio.QDReader.ui.MainActivity.class, main).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "下载提醒".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    /** A button of the reader's top bar, shown as a tap in the middle of the page shows it. */
    static View topBar(TextReadActivity reader, String text) {
        reader.reader.overlayController.show(reader.reader);
        return withText(reader.reader.overlayController.topPanel.getContentView(), text);
    }
}
