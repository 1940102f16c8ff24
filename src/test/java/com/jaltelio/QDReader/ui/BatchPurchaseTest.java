/*
 * Robolectric tests of the batch purchase quote that appears when an unpaid VIP chapter is asked
 * for from the reader's chapter list. The shared helper prepares book 1001 for the signed-in user
 * and reopens it from the shelf at its last-read chapter. It then selects the VIP chapter in the
 * directory's edit mode and presses redownload. quote() waits for the resulting alert. One test
 * leaves the server balance as it is and follows the charge offer. The other raises the balance
 * through reflection first, then confirms and waits for both the server balance and the local
 * download flag to change.
 */
package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.signIn;
import static com.jaltelio.QDReader.OnlineBooks.synced;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader_C2162767.R;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BatchPurchaseTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** In the reader of book 1001 (from the shelf, read last at chapter 3), the chapter list's edit mode selects VIP chapter 4 and asks to download it. */
    private static TextReadActivity downloadFromChapterList(long userId) throws Exception {
        BookItem book = synced(1001, userId);
        // The index is zero-based, so 2 is chapter 3; updateBook stores it so that readFromShelf
        // reopens the reader at that chapter.
        book.chapterIndex = 2;
        app().getDataAccess().updateBook(book);
        // Gives the chapter the reader reopens at stored content and a downloaded flag of 1 in the
        // book's chapter database.
        ChapterDatabase.getInstance(app(), 1001, userId).saveChapterContent(100103, "初入宗门正文");
        ChapterDatabase.getInstance(app(), 1001, userId).setChapterDownloaded(100103, 1);
        TextReadActivity reader = OnlineBooks.readFromShelf(1001);
        OnlineBooks.readerCommand(reader, "目录");
        View root = reader.getWindow().getDecorView();
        root.findViewById(R.id.v3_directory_qd_edit).performClick();
        ListView list = root.findViewById(R.id.bookdirectorylist);
        // Position 0 is not scanned. Each row is built fresh with no recycled view, and only a row
        // whose chapter name contains 星河初现 is clicked, which in edit mode selects it.
        for (int position = 1; position <= 4; position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (String.valueOf(((TextView) row.findViewById(R.id.txtChapterName)).getText()).contains("星河初现")) {
                list.performItemClick(row, position, position);
            }
        }
        // With the selection made, redownload asks for the chapter, and that request leads to the
        // quote dialog that quote() waits for.
        root.findViewById(R.id.v3_directory_qd_redownload).performClick();
        return reader;
    }

    private static AlertDialog quote() throws Exception {
        // Polls until the latest alert's message matches either text. String.valueOf turns a null
        // message into "null", which does not match, so polling goes on.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).matches(".*(余额不足|当前操作需要订阅).*"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** H2 unpaid: the batch quote finds the balance short and offers the charge screen. */
    @Test
    public void batchQuoteInsufficientBalanceOffersCharge() throws Exception {
        TextReadActivity reader = downloadFromChapterList(signIn("reader40"));
        AlertDialog dialog = quote();
        assertEquals("余额不足，请充值！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button starts the charge screen from the reader and marks the
        // request's Source as BuyChapter.
        Intent charge = shadowOf(reader).getNextStartedActivity();
        assertEquals(ChargeMainActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("BuyChapter", charge.getStringExtra("Source"));
    }

    /** H2 paid by the test (server balance set here): the quote names price and balance; confirming buys the chapter and downloads it. */
    @Test
    public void batchQuoteConfirmBuys() throws Exception {
        signIn("reader41");
        // The server's private users map is reached by reflection so that this account's balance
        // can be set to 100 before the quote is asked for.
        Field users = online.server.getClass().getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(online.server)).get("reader41");
        Field balance = user.getClass().getDeclaredField("balance");
        balance.setAccessible(true);
        balance.setInt(user, 100);

        downloadFromChapterList(app().getCurrentUserId());
        AlertDialog dialog = quote();
        // One chapter at 15 coins against the 100 set above.
        assertEquals("当前操作需要订阅1个章节，共消耗15起点币,您当前拥有100起点币", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 100 − 15 = 85. Waiting for the server field to drop shows the purchase went through
        // before the download flag is checked.
        waitFor(() -> balance.getInt(user) == 85);
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1001, app().getCurrentUserId());
        waitFor(() -> db.getChapter(100104).downloaded == 1);
    }
}
