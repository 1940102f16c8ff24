/*
 * Robolectric tests of the VIP chapter purchase screen, the auto-buy list and the purchase
 * screen's options. Each test signs in first, and two of them sync book 1001 for the user. Some
 * screens are reached through the main screen's prompts and started intents; the options test
 * builds the purchase screen directly with open(). listed() waits for the one-chapter list to
 * load. Server-side balances are raised by reflecting into the server object's users map, either
 * through field() or directly. Results between separately built activities are delivered by hand
 * with receiveResult, so the calling screen reacts as it would on a device.
 */
package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.woa.LoginTest;
import com.jaltelio.QDReader_C2162767.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuyChapterTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** The purchase screen for VIP chapter 4 of book 1001, as BookDownloader.downloadChapter starts it (for the rule test). */
    private static BuyChapterActivity open() {
        // ChapterIndex 3 is the zero-based position of chapter 4, whose chapter id is 100104.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyChapterActivity.class);
        intent.putExtra("QDBookId", 1001);
        intent.putExtra("ChapterId", 100104);
        intent.putExtra("ChapterIndex", 3);
        return Robolectric.buildActivity(BuyChapterActivity.class, intent).setup().get();
    }

    private static ListView listed(BuyChapterActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.buychapter_list);
        // The list fills asynchronously. idleUntil runs the looper until the adapter holds exactly
        // the one chapter asked for.
        idleUntil(() -> activity.adapter.getCount() == 1);
        return list;
    }

    /**
     * E7/H1: a priced chapter picked in the download prompt's chooser opens the purchase screen (request 2). Unpaid,
     * buying says "余额不足" and offers the charge screen; paid (the server balance set here), it returns the bought
     * ids and the main screen opens the reader at the chapter.
     */
    @Test
    public void pricedChapterFromChooserIsBought() throws Exception {
        long userId = OnlineBooks.signIn("reader");
        OnlineBooks.synced(1001, userId);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The prompt's negative button leads to the chapter chooser rather than a whole-book
        // download.
        ChapterChooserTest.downloadPrompt(main, "星河剑冢").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent chooserIntent = OnlineBooks.started(shadowOf(main.get()), DownloadChapterActivity.class);
        DownloadChapterActivity chooser = Robolectric.buildActivity(DownloadChapterActivity.class, chooserIntent).setup().get();
        ChapterChooserTest.choose(chooser, "第4章 星河初现");
        // Hands the chooser's result code and intent to the main activity, which reacts by
        // starting the purchase screen for a result.
        shadowOf(main.get()).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        ShadowActivity.IntentForResult buy = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(BuyChapterActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(2, buy.requestCode);
        BuyChapterActivity activity = Robolectric.buildActivity(BuyChapterActivity.class, buy.intent).setup().get();

        ListView list = listed(activity);
        View row = activity.adapter.getView(0, null, list);
        assertEquals("第4章 星河初现", ((TextView) row.findViewById(R.id.txtChapterName)).getText().toString());
        assertEquals("价格:15点", ((TextView) row.findViewById(R.id.txtIsDownload)).getText().toString());
        // The account starts with no balance. The only row is selected from the start.
        assertEquals("余额:0点", ((TextView) activity.findViewById(R.id.buychapter_balance)).getText().toString());
        assertEquals(Arrays.asList(0), activity.selectedPositions);

        activity.findViewById(R.id.btnBuyChapter).performClick();
        // ProgressDialog is itself an AlertDialog, so the extra check skips the buying progress
        // and waits for the real answer.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请先充值", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent charge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeMainActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("BuyChapter", charge.getStringExtra("Source"));
        assertTrue(!activity.isFinishing());

        // Raises this account's server balance to 100 so that the second press can succeed.
        Object user = ((java.util.Map<?, ?>) field(online.server, "users")).get("reader");
        Field balance = user.getClass().getDeclaredField("balance");
        balance.setAccessible(true);
        balance.setInt(user, 100);
        activity.findViewById(R.id.btnBuyChapter).performClick();
        waitForToast("购买成功");
        idleUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Type 3 and ChapterIdList carry the bought chapter ids back to the caller.
        assertEquals(3, result.getIntExtra("Type", 0));
        assertEquals(Arrays.asList(100104), result.getIntegerArrayListExtra("ChapterIdList"));
        // 100 − 15 = 85, one chapter at the listed price.
        assertEquals(85, balance.getInt(user));
        // Once main has the result, it starts the reader. Its ChapterIndex extra holds the chapter
        // id 100104, not the zero-based position 3.
        shadowOf(main.get()).receiveResult(buy.intent, shadowOf(activity).getResultCode(), result);
        Intent reader = OnlineBooks.started(shadowOf(main.get()), TextReadActivity.class);
        assertEquals(main.get().getDataAccess().getBook(1001, userId).localId, reader.getIntExtra("BookId", -1));
        assertEquals(100104, reader.getIntExtra("ChapterIndex", -1));
    }

    /**
     * getDeclaredField searches only the target's own class, so a field declared in a superclass
     * is not found here.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** H3: More → auto-buy lists the account's auto-buy books; cancelling the selected one tells the server and closes. */
    @Test
    public void autoBuyListCancel() throws Exception {
        OnlineBooks.signIn("reader");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Turns auto-buy on for books 1001 and 1003 through the app's own network client, so that
        // the list later holds two rows.
        com.jaltelio.QDReader.network.BookDownloader api = new com.jaltelio.QDReader.network.BookDownloader(main.application, 0);
        api.checkAutoBuy(1001, 1);
        api.checkAutoBuy(1003, 1);

        main.findViewById(R.id.main_btn4).performClick();
        com.jaltelio.QDReader.ui.v3.MoreActivity more = Robolectric.buildActivity(com.jaltelio.QDReader.ui.v3.MoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.normal_autobuy).performClick();
        AutoBuyActivity activity = Robolectric.buildActivity(AutoBuyActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.autobuy_list);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("星河剑冢", ((TextView) row.findViewById(R.id.bookName)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.bookAuthor)).getText().toString().startsWith("作者名:林秋白"));

        // With no row selected, cancel only shows a toast asking for a selection.
        activity.findViewById(R.id.autobuy_cancel).performClick();
        waitForToast("请选择您要操作的书籍");

        shadowOf(list).performItemClick(0);
        activity.findViewById(R.id.autobuy_cancel).performClick();
        waitForToast("已成功取消");
        idleUntil(() -> activity.isFinishing());
        // Requests the screen's list URL again to read the server's state. After the cancel, only
        // book 1003 is left.
        org.json.JSONObject left = new com.jaltelio.QDReader.network.JsonRequest(activity.url, 0).request();
        assertEquals(1, left.getJSONArray("Data").length());
        assertEquals(1003, left.getJSONArray("Data").getJSONObject(0).getInt("BookId"));
    }

    /** H1 rules: signed out, the screen asks for sign-in and then lists; the reader's chapter stays selected; auto-buy and update-notify boxes are kept for the book; the charge links open; buying the next 10 unpaid is refused. */
    @Test
    public void buyChapterBoxesAndForward() throws Exception {
        long userId = OnlineBooks.signIn("reader");
        OnlineBooks.synced(1001, userId);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // the session has ended: the screen asks for sign-in, then lists the chapter
        com.jaltelio.QDReader.util.AppConfig.setAccessToken(null);
        BuyChapterActivity activity = open();
        // Waits until the screen has started another activity, the sign-in screen that
        // signInThroughScreen then completes.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        LoginTest.signInThroughScreen(activity, "reader", "secret");
        ListView list = listed(activity);
        assertEquals("星河剑冢", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals(Arrays.asList(0), activity.selectedPositions);

        activity.findViewById(R.id.buychapter_main_autobuy_txt).performClick();
        // The box is stored on the local book record for 1001, read back through getBook.
        assertEquals(1, activity.getDataAccess().getBook(1001, userId).autoBuy);
        activity.findViewById(R.id.buychapter_main_updatenotify_txt).performClick();
        waitForToast("设置更新提醒成功，您可以在更多设置中取消");
        assertEquals(1, activity.getDataAccess().getBook(1001, userId).updateNotify);

        activity.findViewById(R.id.txtCharge).performClick();
        assertEquals(ChargeMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.txtCharge_iap).performClick();
        assertEquals(IAPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The forward dialog's first item is the ten-chapter purchase. With no balance it ends in
        // the "余额不足" alert. The wait requires a dialog other than the forward list, so the earlier
        // alert cannot satisfy it.
        activity.findViewById(R.id.btnBuyChapterForward).performClick();
        AlertDialog forward = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(forward).clickOnItem(0);
        idleUntil(() -> ShadowDialog.getLatestDialog() != forward && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "余额不足，请先充值".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        // A refused purchase leaves the screen open.
        assertTrue(!activity.isFinishing());
    }
}
