/*
 * Robolectric tests of the book directory, reached two ways: the reader's directory panel
 * (BookDirectoryView inside TextReadActivity) and the separate DirectoryActivity screen. Each test
 * signs in a user, syncs one book and saves one chapter's text as downloaded, so the reader opens
 * it without a fetch. It then waits until that text is on the page before issuing reader commands.
 * The static helpers rows and downloadMark read what a ListView shows, and the tests check the
 * panel's chapter clicks, order flip, edit-mode re-download and book-page link. The
 * IsDirectoryDesc setting links the screens: flipping the order in the panel stores "1", and
 * storing it up front makes DirectoryActivity list newest first.
 */
package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.signIn;
import static com.jaltelio.QDReader.OnlineBooks.started;
import static com.jaltelio.QDReader.OnlineBooks.synced;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.BookDirectoryView;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** Chapter names of the rows the list shows, in order (header and footer rows left out). */
    static List<String> rows(ListView list) {
        // Robolectric builds no child views for a ListView until populateItems runs, so without it
        // getChildCount would be 0 and the list would come back empty.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtChapterName);
            // Header and footer rows have no txtChapterName view, so the null check is what leaves
            // them out.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The icon names ("complete", "download", "buy") of a row's download mark. */
    static String downloadMark(ListView list, int row) {
        shadowOf(list).populateItems();
        // Child indexes count header views, so a chapter row index is shifted by
        // getHeaderViewsCount; with one header, row 0 is child 1.
        CharSequence mark = ((TextView) list.getChildAt(row + list.getHeaderViewsCount()).findViewById(R.id.txtIsDownload)).getText();
        StringBuilder names = new StringBuilder();
        // The mark is read as Spanned, and each ImageSpan's source string is appended in span
        // order; a row carrying "download" and "buy" icons would give "downloadbuy".
        for (ImageSpan span : ((Spanned) mark).getSpans(0, mark.length(), ImageSpan.class)) {
            names.append(span.getSource());
        }
        return names.toString();
    }

    /** E9: the reader's directory lists the chapters, opens the tapped one, flips the order and opens the book page from its header. */
    @Test
    public void readerDirectoryListsOpensAndReorders() throws Exception {
        long userId = signIn("reader19");
        synced(1002, userId);
        // Chapter 100201 is saved and flagged downloaded, so the reader shows it from the database
        // and it gets the "complete" mark checked below.
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1002, userId);
        db.saveChapterContent(100201, "书生入山正文");
        db.setChapterDownloaded(100201, 1);
        final TextReadActivity reader = OnlineBooks.readFromShelf(1002);
        // waitFor polls until the reader's page text holds the saved chapter, so the directory is
        // opened only after the book has loaded.
        waitFor(() -> reader.reader.bookPager.getPageText().contains("书生入山正文"));

        OnlineBooks.readerCommand(reader, "目录");
        BookDirectoryView directory = reader.settingsPanel;
        ListView list = directory.listView;
        // Before the flip the rows run in ascending chapter order.
        assertEquals(java.util.Arrays.asList("第1章 书生入山", "第2章 云海问道", "第3章 凡心不改", "第4章 仙途有尽"), rows(list));
        assertTrue(((TextView) directory.findViewById(R.id.v3_directory_qd_lastsynctime)).getText().toString().startsWith("上次同步时间:20"));
        assertEquals("complete", downloadMark(list, 0));
        // Chapter 2 was never saved, so its mark is "download" rather than "complete".
        assertEquals("download", downloadMark(list, 1));

        // tap the third chapter: it is fetched and shown
        shadowOf(list).performItemClick(3);
        // The tapped chapter had no saved text, so this waits for it to be fetched and paged.
        waitFor(() -> reader.reader.bookPager.getPageText().contains("凡心不改"));

        // The reverse button both stores the order setting and rebuilds the list, so the next rows
        // call sees chapter 4 first.
        directory.findViewById(R.id.v3_directory_qd_reserve).performClick();
        assertEquals("1", app().getDataAccess().getString("IsDirectoryDesc", ""));
        assertEquals("第4章 仙途有尽", rows(list).get(0));

        directory.findViewById(R.id.book_brief).performClick();
        // The header's book_brief opens ShowBookActivity for this book with type 999.
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1002, page.getIntExtra("QDBookId", -1));
        assertEquals(999, page.getIntExtra("type", -1));
    }

    /** Edit mode in the reader's directory: the chosen chapters are fetched again from the server. */
    @Test
    public void readerDirectoryRedownloadsChosenChapters() throws Exception {
        long userId = signIn("reader22");
        synced(1009, userId);
        final ChapterDatabase db = ChapterDatabase.getInstance(app(), 1009, userId);
        // Saving stale text and flagging it downloaded lets the test prove that the re-download
        // replaces it.
        db.saveChapterContent(100901, "旧的正文");
        db.setChapterDownloaded(100901, 1);
        final TextReadActivity reader = OnlineBooks.readFromShelf(1009);
        waitFor(() -> reader.reader.bookPager.getPageText().contains("旧的正文"));
        // The chapter-list sync must finish before the directory opens, so edit mode works on the
        // synced rows.
        OnlineBooks.waitForToast("获取章节列表完成!");

        OnlineBooks.readerCommand(reader, "目录");
        BookDirectoryView directory = reader.settingsPanel;
        directory.findViewById(R.id.v3_directory_qd_edit).performClick();
        ListView list = directory.listView;
        shadowOf(list).populateItems();
        // Position 1 is the row of chapter 100901, whose content is checked below.
        shadowOf(list).performItemClick(1);
        directory.findViewById(R.id.v3_directory_qd_redownload).performClick();
        OnlineBooks.waitForToast("下载章节成功");
        assertTrue(db.getChapterContent(100901).contains("小城书店"));
        assertEquals(1, db.getChapter(100901).downloaded);
        // The reader also refreshes its page with the newly fetched text.
        waitFor(() -> reader.reader.bookPager.getPageText().contains("小城书店"));
    }

    /**
     * E9/E6: the reader's "目录页" opens the directory screen of a server book, newest first when so set, which syncs it and
     * returns the picked chapter; its "更新本书" takes the reader back to the main screen, which asks how to download the book.
     */
    @Test
    public void directoryScreenOfServerBook() throws Exception {
        long userId = signIn("reader21");
        BookItem book = synced(1003, userId);
        // read last at chapter 2, where the shelf opens it
        book.chapterIndex = 1;
        app().getDataAccess().updateBook(book);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1003, userId);
        db.saveChapterContent(100302, "神王残魂正文");
        db.setChapterDownloaded(100302, 1);
        // Stored before the reader starts, so DirectoryActivity opens newest first without a tap.
        app().getDataAccess().putString("IsDirectoryDesc", "1");
        final TextReadActivity reader = OnlineBooks.readFromShelf(1003);
        waitFor(() -> reader.reader.bookPager.getPageText().contains("神王残魂正文"));
        OnlineBooks.waitForToast("获取章节列表完成!");
        OnlineBooks.readerCommand(reader, "目录页");
        ShadowActivity.IntentForResult directory = shadowOf(reader).getNextStartedActivityForResult();
        // The reader starts the directory screen with request code 1 and later takes its result
        // through the same intent.
        assertEquals(1, directory.requestCode);

        final DirectoryActivity screen = Robolectric.buildActivity(DirectoryActivity.class, directory.intent).setup().get();
        ListView list = screen.findViewById(R.id.bookdirectorylist);
        assertEquals("第4章 神王归来", rows(list).get(0));
        assertEquals("(3/4)", ((TextView) screen.findViewById(R.id.txtDirCount)).getText().toString());

        screen.findViewById(R.id.btnSync).performClick();
        // The sync shows a download dialog; the wait ends once it exists and is no longer showing,
        // and the order is then checked to have survived the sync.
        waitFor(() -> screen.downloadDialog != null && !screen.downloadDialog.isShowing());
        assertEquals("第4章 神王归来", rows(list).get(0));

        shadowOf(list).performItemClick(0);
        // With newest first, row 0 is chapter 4 and GoToChapter holds its zero-based index 3.
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("GoToChapter", -1));

        // A second screen is built from the same intent because the first one already holds the
        // GoToChapter result.
        DirectoryActivity again = Robolectric.buildActivity(DirectoryActivity.class, directory.intent).setup().get();
        // The menu item with id 2 is passed straight to onMenuItemSelected rather than through the
        // options menu, and the screen finishes at once.
        again.onMenuItemSelected(0, new RoboMenuItem(2));
        assertTrue(again.isFinishing());
        // Delivering RESULT_OK with that screen's result makes the reader finish and start
        // MainActivity.
        shadowOf(reader).receiveResult(directory.intent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(reader.isFinishing());
        // A fresh MainActivity is built from the started intent, and the test then waits for its
        // download prompt.
        Robolectric.buildActivity(MainActivity.class, started(shadowOf(reader), MainActivity.class)).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "下载提醒".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
