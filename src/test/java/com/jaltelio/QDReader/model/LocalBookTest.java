/*
 * Robolectric tests for books kept on the device. They cover importing files opened through a VIEW
 * intent or picked in the file browser, the reader each book type is sent to, the rules
 * `MainActivity.openBook` follows, and what `BookCacheHelper.deleteBookFiles` removes. `openWith`
 * is the shared entry point: it starts `MainActivity` on a file URI and drains queued work. Tests
 * then read the resulting rows from `SettingsStore2` and the activity each screen started.
 */
package com.jaltelio.QDReader.model;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.chapterList;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.openWithApp;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.writeFile;
import static com.jaltelio.QDReader.ui.v3.ReaderTest.writeTxt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.ui.FileBrowserActivity;
import com.jaltelio.QDReader.ui.HtmlReadActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalBookTest {

    /**
     * Runs before each test, so a test's row counts and `getBook` lookups start from
     * `ReaderTest.reset()` and not from an earlier test's imports.
     */
    @Before
    public void freshStart() {
        com.jaltelio.QDReader.ui.v3.ReaderTest.reset();
    }

    static MainActivity openWith(File f) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
        // Drains queued work before returning, so callers can read the imported row and the reader
        // intent.
        idle();
        return main;
    }

    /** B1/B3: files opened with the app become rows of their type (once); CHM goes to the HTML reader. */
    @Test
    public void importByViewIntent() throws Exception {
        // The text is GBK bytes whose first line is a chapter heading.
        File txt = writeFile("a.txt", "第1章\n正文\n".getBytes("GBK"));
        // The umd, epub and chm files hold a few arbitrary bytes; the assertions check only the
        // type recorded for each path.
        File umd = writeFile("b.umd", new byte[] {1, 2, 3});
        File epub = writeFile("c.epub", new byte[] {4, 5});
        File chm = writeFile("d.chm", new byte[] {6});
        MainActivity main = openWith(txt);
        SettingsStore2 store = main.getDataAccess();
        BookItem row = store.getBook(txt.getPath());
        assertEquals("txt", row.bookType);
        assertEquals("a.txt", row.bookName);
        // For txt the stored size is the file's length on disk.
        assertEquals(txt.length(), row.fileSize);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(TextReadActivity.class.getName(), reader.getComponent().getClassName());
        // The reader finds its book through the `BookId` extra, which must equal the row's
        // `localId`.
        assertEquals(row.localId, reader.getIntExtra("BookId", -1));

        openWith(umd);
        openWith(epub);
        MainActivity last = openWith(chm);
        assertEquals("umd", store.getBook(umd.getPath()).bookType);
        // Unlike txt, the umd row keeps size 0 although its file holds 3 bytes.
        assertEquals(0, store.getBook(umd.getPath()).fileSize);
        assertEquals("epub", store.getBook(epub.getPath()).bookType);
        assertEquals("chm", store.getBook(chm.getPath()).bookType);
        assertEquals(HtmlReadActivity.class.getName(),
                shadowOf(last).getNextStartedActivity().getComponent().getClassName());

        // a second import of the same path adds no row and opens the same book
        int count = store.query("1=1", -1).size();
        // Reopening the same path must reuse the existing row: the count is unchanged and the
        // reader gets the same `localId`.
        MainActivity again = openWith(txt);
        assertEquals(count, store.query("1=1", -1).size());
        assertEquals(row.localId, shadowOf(again).getNextStartedActivity().getIntExtra("BookId", -1));
    }

    /** B1/B3 CHM: an imported .chm shows its HTML pages; a link opens the next page, and the book reopens at the page left. */
    @Test
    public void chmBookShowsItsPages() throws Exception {
        // two-pages.chm holds p1.htm ("荒山之中", a link to p2.htm) and p2.htm ("剑光如水"); made with chmcmd (fp-utils)
        File chm;
        // The archive is read from the classpath next to this test class and copied to a real
        // file, because import works on file paths.
        try (java.io.InputStream in = getClass().getResourceAsStream("two-pages.chm")) {
            chm = writeFile("two-pages.chm", in.readAllBytes());
        }
        ActivityController<HtmlReadActivity> reading = Robolectric.buildActivity(HtmlReadActivity.class,
                shadowOf(openWith(chm)).getNextStartedActivity()).setup();
        // The HTML reader's first child of its content view is the `WebView` that shows the page.
        WebView page = (WebView) ((ViewGroup) reading.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("荒山之中"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "chm://book/p2.htm"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("剑光如水"));
        // The first reader is taken through pause, stop and destroy before the book is reopened.
        // The second reader is expected to start on `p2.htm`, the page left here.
        reading.pause().stop().destroy();

        HtmlReadActivity again = Robolectric.buildActivity(HtmlReadActivity.class,
                shadowOf(openWith(chm)).getNextStartedActivity()).setup().get();
        page = (WebView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("剑光如水"));
    }

    /** B1: the file browser lists book files of the card and imports the picked one into its category. */
    @Test
    public void importFromFileBrowser() throws Exception {
        // Under Robolectric this is a writable directory standing for the storage card.
        File card = Environment.getExternalStorageDirectory();
        card.mkdirs();
        File book = new File(card, "picked.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("正文".getBytes("GBK"));
        }
        // A `.doc` file is created beside the book so the listing can show that non-book files are
        // left out.
        new File(card, "notes.doc").createNewFile();
        // Category 3 passed in the intent is the category the imported row must get.
        Intent intent = new Intent().putExtra("categoryId", 3);
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        ListView list = browser.findViewById(R.id.file_browser_list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every listed entry is checked, so the `.doc` file may appear at no position.
            assertFalse("notes.doc".equals(list.getAdapter().getItem(i)));
            if ("picked.txt".equals(list.getAdapter().getItem(i))) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        shadowOf(list).performItemClick(position);
        idle();
        BookItem row = browser.getDataAccess().getBook(book.getPath());
        assertEquals(3, row.categoryId);
        // On success the browser shows a toast naming the file, returns `RESULT_OK` and finishes.
        assertEquals("已导入《picked.txt》", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertTrue(browser.isFinishing());
    }

    /** B3: a shelf-synced row not yet downloaded (status -1) opens its detail page; an unknown id opens nothing. */
    @Test
    public void openBookRules() throws Exception {
        // Started with no intent, so no import happens and the test inserts its own row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        BookItem item = new BookItem();
        item.bookId = 4321;
        item.bookName = "云端书";
        item.bookType = "qd";
        item.status = -1;
        // Text fields are set to empty strings rather than left null before the insert.
        item.filePath = "";
        item.coverPath = "";
        item.author = "";
        main.getDataAccess().insertBook(item);
        // The row is looked up by server book id 4321 and user 0.
        BookItem row = main.getDataAccess().getBook(4321, 0);
        assertNotNull(row);
        // Earlier started activities are cleared so the next check sees only what `openBook`
        // started.
        shadowOf(main).clearNextStartedActivities();
        main.openBook(row.localId, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4321, next.getIntExtra("QDBookId", -1));

        // No row has this local id, so nothing may be started.
        main.openBook(99999, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** B20: deleting a split TXT book drops its row and chapter index; a qd book also loses its files. */
    @Test
    public void deleteBookFiles() throws Exception {
        TextReadActivity reader = openWithApp(writeTxt("del.txt")).get();
        // Builds the chapter index that `loadChapterList` reads back as 3 entries.
        chapterList(reader);
        SettingsStore2 store = reader.getDataAccess();
        BookItem txt = store.getBook(reader.bookId);
        assertEquals(3, store.loadChapterList(txt.localId).size());
        // Deleting the txt book must remove its row and its chapter index.
        BookCacheHelper.deleteBookFiles(txt, store);
        assertNull(store.getBook(txt.localId));
        assertEquals(0, store.loadChapterList(txt.localId).size());

        BookItem qd = new BookItem();
        qd.bookId = 777;
        qd.userId = 5;
        qd.bookName = "在线书";
        qd.bookType = "qd";
        qd.filePath = "";
        qd.coverPath = "";
        qd.author = "";
        store.insertBook(qd);
        qd = store.getBook(777, 5);
        // Paths are joined by plain concatenation, so the book and cover directories must end with
        // a separator.
        String bookDir = store.application.getAppHelper().getBookDir();
        // A qd book may have its content as `777.qd` in the book directory or under the user's
        // subdirectory (`5/777.qd`), plus a cover `777.jpg`. All three must go.
        File[] files = {new File(bookDir + "777.qd"), new File(bookDir + "5/777.qd"),
                new File(store.application.getAppHelper().getCoverDir() + "777.jpg")};
        for (File f : files) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        // A nonzero last-sync time is stored first, so the later check shows deletion reset it to
        // "0".
        SettingsStore.setSetting(store, "SettingAutoSyncBookCaseLastTime1", "123");
        BookCacheHelper.deleteBookFiles(qd, store);
        for (File f : files) {
            assertFalse(f.getPath(), f.exists());
        }
        assertEquals("0", SettingsStore.get(store, "SettingAutoSyncBookCaseLastTime1", ""));
        assertNull(store.getBook(777, 5));
    }
}
