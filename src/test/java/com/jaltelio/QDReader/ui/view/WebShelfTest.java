package com.jaltelio.QDReader.ui.view;

import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.settle;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebShelfTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();
    private BaseApplication app = OnlineBooks.app();
    private SettingsStore2 store = new SettingsStore2(app);

    /** Starts on the web shelf's 书架1 and lets its due auto-sync end (it would put back a book deleted meanwhile). */
    private MainActivity startOnShelf1() throws Exception {
        MainActivity activity = BookshelfTest.start();
        withText(activity.findViewById(R.id.booksview_category), "书架1").performClick();
        settle(activity);
        idleUntil(() -> !app.featureEnabled
                && !"0".equals(SettingsStore.getValue(store, "SettingAutoSyncBookCaseLastTime1", "0")));
        return activity;
    }

    /** A web book put on the user's shelf on the server and saved locally, as the book page's "collect" does. */
    private BookItem collect(int bookId, String name, long userId, int categoryId) {
        assertEquals(0, BookCacheHelper.shareBookSettings(app, bookId, name));
        BookItem book = new BookItem();
        book.bookId = bookId;
        book.bookName = name;
        book.bookType = "qd";
        book.userId = userId;
        book.categoryId = categoryId;
        book.author = "";
        book.filePath = "";
        store.saveBook(book);
        return book;
    }

    /** C3 (web): on the web shelf, delete the selected book with "同时从网站书架中删除" ticked: the server shelf and the local row lose it. */
    @Test
    public void webShelfDeleteRemovesFromServerShelf() throws Exception {
        long userId = OnlineBooks.signIn("reader1");
        collect(1001, "星河剑冢", userId, 1);
        collect(1002, "云海仙途", userId, 1);
        SettingsStore.setSetting(store, "SettingMainScreen", "0");
        SettingsStore.setSetting(store, "SettingAutoSyncBookCaseDelay", "87600");
        MainActivity activity = startOnShelf1();
        assertTrue(BookshelfTest.shownNames(activity).containsAll(java.util.Arrays.asList("星河剑冢", "云海仙途")));

        BookshelfTest.click(activity, R.id.main_top_btn_edit);
        BookshelfTest.clickRow(activity, "星河剑冢");
        BookshelfTest.click(activity, R.id.booksview_editmenu_btn_delete);
        AlertDialog dialog = BookshelfTest.dialog();
        ((CheckBox) withText(dialog.getWindow().getDecorView(), "同时从网站书架中删除")).setChecked(true);
        BookshelfTest.confirm(dialog);
        idleUntil(() -> store.getBook(1001, userId) == null && BookshelfTest.shownNames(activity).size() == 1);

        assertNull(store.getBook(1001, userId));
        assertTrue(online.server.requests().stream().anyMatch(r -> r.toLowerCase().contains("deletebookcase.ashx") && r.contains("BookId=1001")));
        assertEquals(java.util.Arrays.asList("云海仙途"), BookshelfTest.shownNames(activity));
    }


    /** A6: a week after install the startup task uploads the user settings once and records when; the next start within 30 days does not. */
    @Test
    public void startupUploadsSettingsAWeekAfterInstall() throws Exception {
        SettingsStore.setSetting(store, "SettingMainScreen", "1");
        SettingsStore.setSetting(store, "SettingInstallTime", String.valueOf(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> SettingsStore.getSetting(store, "SettingLastUploadUserSettingTime", null) != null);
        String uploaded = SettingsStore.getSetting(store, "SettingLastUploadUserSettingTime", null);
        assertTrue(uploaded != null && Long.parseLong(uploaded) > System.currentTimeMillis() - 60000);
        assertEquals(1, online.server.requests().stream().filter(r -> r.toLowerCase().contains("uploadusersetting.ashx")).count());

        // the next start decides at once (its start task) whether to upload; an upload it started is let end
        MainActivity again = BookshelfTest.start();
        idleUntil(() -> {
            Thread upload = org.robolectric.util.ReflectionHelpers.getField(again, "loadThread");
            return upload == null || !upload.isAlive();
        });
        assertEquals(1, online.server.requests().stream().filter(r -> r.toLowerCase().contains("uploadusersetting.ashx")).count());
        assertFalse(activity.isFinishing());
    }

    /** C6 (web): deleting one web book from its options with the box ticked removes it from the server shelf too. */
    @Test
    public void singleWebBookDeleteRemovesFromServerShelf() throws Exception {
        long userId = OnlineBooks.signIn("reader2");
        collect(1003, "九域神王", userId, 1);
        SettingsStore.setSetting(store, "SettingMainScreen", "0");
        SettingsStore.setSetting(store, "SettingAutoSyncBookCaseDelay", "87600");
        MainActivity activity = startOnShelf1();

        BookshelfTest.openBookOptions(activity, "九域神王", "删除");
        AlertDialog dialog = BookshelfTest.dialog();
        ((CheckBox) withText(dialog.getWindow().getDecorView(), "同时从网站书架中删除")).setChecked(true);
        BookshelfTest.confirm(dialog);
        idleUntil(() -> store.getBook(1003, userId) == null
                && online.server.requests().stream().anyMatch(r -> r.toLowerCase().contains("deletebookcase.ashx")));
        assertNull(store.getBook(1003, userId));
        assertTrue(online.server.requests().stream().anyMatch(r -> r.toLowerCase().contains("deletebookcase.ashx") && r.contains("BookId=1003")));
    }
}
