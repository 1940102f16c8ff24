/*
 * Robolectric tests for two shelf-management screens reached from the main screen: the batch
 * screen, started for a result from the shelf menu, and the update-notice list, started from the
 * more screen. Each test seeds books through the shared SettingsStore2 helpers and drives the
 * launching screen until it records the next intent. It then builds the target activity from that
 * captured intent by hand, because Robolectric records started activities but does not launch
 * them. The batch result is handed back to the main screen with receiveResult, and the notice
 * flags are read from the store after the controller pauses.
 */
package com.jaltelio.QDReader.ui.view;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BatchBookActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.UpdateNotifyActivity;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookManageTest {

    /**
     * Created fresh in setUp. The helpers write books through it and the assertions read them back
     * from it, so both sides see the same stored rows.
     */
    private SettingsStore2 store;

    @Before
    public void setUp() {
        store = new SettingsStore2(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes a one-line UTF-8 text file into the app's files dir and imports it with category 0.
     * It then returns the stored row looked up by the file's path, whose localId the tests later
     * use to check deletion.
     */
    private BookItem addTxt(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("正文\n".getBytes("UTF-8"));
        }
        BookCacheHelper.addLocalBook(file.getPath(), 0, store);
        return store.getBook(file.getPath());
    }

    /** A book of the web shelf, saved the way the shelf sync stores it for the user (0 = not signed in). */
    private BookItem addWebBook(int bookId, String name, int notify) {
        BookItem book = new BookItem();
        book.bookId = bookId;
        book.bookName = name;
        book.bookType = "qd";
        // userId 0 is the key the later getBook(id, 0) lookups use. Author and filePath are set to
        // empty strings before saving.
        book.userId = 0;
        book.updateNotify = notify;
        book.author = "";
        book.filePath = "";
        store.saveBook(book);
        return book;
    }

    /** C7: the shelf menu's 批量管理 opens the batch screen; tick a book, confirm the delete: the book is gone and the shelf is told. Nothing ticked: a hint. */
    @Test
    public void batchDeleteRemovesTickedBooks() throws Exception {
        BookItem a = addTxt("a.txt");
        BookItem b = addTxt("b.txt");
        MainActivity main = BookshelfTest.start();
        OnlineBooks.menu(main, "批量管理");
        ShadowActivity.IntentForResult batch = shadowOf(main).getNextStartedActivityForResult();
        // 6 is the request code the main screen uses for the batch screen. The same captured
        // intent is later handed back with receiveResult.
        assertEquals(6, batch.requestCode);
        BatchBookActivity activity = Robolectric.buildActivity(BatchBookActivity.class, batch.intent).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.batchbook_list);
        // populateItems lays the rows out as children, so getChildAt can find them by label.
        shadowOf(list).populateItems();
        // the two imported books and the bundled one
        assertEquals(3, list.getAdapter().getCount());

        // Delete with nothing ticked must only show the hint toast and leave the screen open.
        activity.findViewById(R.id.batchbook_delete).performClick();
        idle();
        assertEquals("请选择您要操作的书籍", ShadowToast.getTextOfLatestToast());

        // The test does not fix the row order, so it scans the children until one holds the a.txt
        // label.
        int row = 0;
        while (withText(list.getChildAt(row), "a.txt") == null) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        activity.findViewById(R.id.batchbook_delete).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the delete, and the screen finishes once it is done. The test
        // therefore waits for isFinishing before reading the result code and the store.
        idleUntil(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only the ticked book is gone while b stays, which shows the delete was keyed on the
        // ticked row.
        assertNull(store.getBook(a.localId));
        assertNotNull(store.getBook(b.localId));
        // Passes the batch screen's code and result intent to the main screen as the system would,
        // so the main screen's onActivityResult shows the success toast.
        shadowOf(main).receiveResult(batch.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle();
        assertEquals("批量删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** C8: 更多 (main screen) → 更新提醒 lists the web books; ticking one and leaving saves the notice flag, unticking clears it. */
    @Test
    public void updateNotifyTicksAreSaved() throws Exception {
        // 1001 starts with its notice off and 1002 with it on, so clicking both rows should leave
        // them at 1 and 0.
        addWebBook(1001, "斗破", 0);
        addWebBook(1002, "凡人", 1);
        MoreActivity more = OnlineBooks.more(BookshelfTest.start());
        more.findViewById(R.id.normal_updatenotify).performClick();
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(UpdateNotifyActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<UpdateNotifyActivity> controller = Robolectric.buildActivity(UpdateNotifyActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.update_notify_list);
        shadowOf(list).populateItems();
        // the two and the bundled book
        assertEquals(3, list.getAdapter().getCount());
        // Clicks every row except the bundled book, which toggles only the two web books.
        for (int i = 0; i < 3; i++) {
            if (withText(list.getChildAt(i), "山居小记") == null) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The ticks are expected to be saved on leaving the screen, so the activity is paused
        // before the store is read.
        controller.pause();
        assertEquals(1, store.getBook(1001, 0).updateNotify);
        assertEquals(0, store.getBook(1002, 0).updateNotify);
    }
}
