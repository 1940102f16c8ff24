/*
 * Exercises praising a chapter from the reader. pricedChapter() puts book 1006 on a signed-in
 * user's shelf, open at a VIP chapter stored on the device, and praise() taps the reader's praise
 * icon and confirms. The tests then check the toast and the stored praise records. Online, a
 * praise is sent at once and only a sent record stays; with no active network it is queued, and
 * the next reading offers to send the queue in one batch.
 */
package com.jaltelio.QDReader.network;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.find;
import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.signIn;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.widget.DragImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PraiseTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** Book 1006 synced for the user and read last at its VIP chapter 4 (priced 1000, the praise threshold), downloaded. */
    private static void pricedChapter(long userId) throws Exception {
        BookItem book = OnlineBooks.synced(1006, userId);
        // synced() gives the book as it is on this user's shelf. Index 3 is the fourth chapter, id
        // 100604, and updateBook() stores it so the reader opens there.
        book.chapterIndex = 3;
        app().getDataAccess().updateBook(book);
        // Chapter data is kept per book and per user; saving the content and marking it downloaded
        // lets the reader show chapter 100604 without fetching it.
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1006, userId);
        db.saveVipChapterContent(100604, "逆流而上，再不错过。".getBytes("UTF-8"));
        db.setChapterDownloaded(100604, 1);
    }

    /** Taps the reader's praise icon and confirms "继续赞" in the dialog. */
    private static void praise(TextReadActivity reader) throws Exception {
        // The icon appears only after the chapter is shown, so the test waits until a
        // DragImageView exists in the window and is visible before clicking it.
        waitFor(() -> find(reader.getWindow().getDecorView(), DragImageView.class) != null
                && find(reader.getWindow().getDecorView(), DragImageView.class).getVisibility() == View.VISIBLE);
        find(reader.getWindow().getDecorView(), DragImageView.class).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** H9 online: a chapter priced 1000 shows the praise icon; praising sends it and keeps a sent record. */
    @Test
    public void praiseChapterOnline() throws Exception {
        long userId = signIn("reader30");
        pricedChapter(userId);
        TextReadActivity reader = OnlineBooks.readFromShelf(1006);
        praise(reader);
        waitFor(() -> ShadowToast.showedToast("赞成功"));
        assertNotNull(app().getDataAccess().getPraiseRecord(1006, 100604, String.valueOf(userId)));
        // Records are kept per account, so the same book and chapter under userId + 1 has none.
        org.junit.Assert.assertNull(app().getDataAccess().getPraiseRecord(1006, 100604, String.valueOf(userId + 1))); // another account on the device
        // queryPraiseRecords counts praises still waiting to be sent: an online praise leaves
        // none, while the offline test below leaves one.
        assertEquals(0, app().getDataAccess().queryPraiseRecords(1006, userId).size());
    }

    /** H9 offline: without network the praise is kept; the next reading offers to send it in a batch. */
    @Test
    public void praiseOfflineThenBatchSend() throws Exception {
        long userId = signIn("reader31");
        pricedChapter(userId);
        TextReadActivity reader = OnlineBooks.readFromShelf(1006);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back later; a null active network makes
        // the app treat the device as offline.
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        praise(reader);
        org.junit.Assert.assertTrue(ShadowToast.showedToast("离线赞成功"));
        assertEquals(1, app().getDataAccess().queryPraiseRecords(1006, userId).size());

        shadowOf(manager).setActiveNetworkInfo(network);
        // the next reading, from the app's start again
        OnlineBooks.readFromShelf(1006);
        // String.valueOf turns a missing title into "null", so the check does not throw while
        // dialogs without a title are showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "离线赞".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("批量赞成功"));
        assertEquals(0, app().getDataAccess().queryPraiseRecords(1006, userId).size());
    }
}
