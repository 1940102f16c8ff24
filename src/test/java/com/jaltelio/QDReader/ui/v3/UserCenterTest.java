/*
 * Robolectric tests of the user-centre tab on the main screen, each starting from
 * signedInUserCentre. That helper opens the tab signed out, presses its sign-in button (request
 * code 100) and signs in on the sign-in screen while the main screen is paused. It then resumes
 * and waits until the profile shows the nickname. The tests then work on main.userCenterView,
 * whose user_container holds either the record list with the profile as its header or a swapped-in
 * page: charge log, consume log or web bookcase. Back and the bookstore_back buttons restore the
 * record list. Account data the app will fetch is seeded beforehand by editing the online rule's
 * BookServer users through serverUserField.
 */
package com.jaltelio.QDReader.ui.v3;

import static com.jaltelio.QDReader.OnlineBooks.find;
import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.text;
import static com.jaltelio.QDReader.OnlineBooks.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.view.UserCenterView;
import com.jaltelio.QDReader_C2162767.R;

import com.jaltelio.QDReader.ui.woa.LoginTest;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

import bookserver.BookServer;

import android.widget.ListView;

import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.view.ChargeLogView;
import com.jaltelio.QDReader.ui.view.ConsumeLogView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jaltelio.QDReader.ui.view.BookCaseView;

import org.robolectric.shadows.ShadowDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Its server field is the BookServer whose stored users serverUserField reads and edits.
     */
    @Rule
    public OnlineBooks online = new OnlineBooks();

    /**
     * Starts the app and opens the user-centre tab, which signed out shows the "点击登录" page; its
     * button asks for sign-in (request 100), done on the sign-in screen; back on the tab it shows the user.
     */
    static MainActivity signedInUserCentre() throws Exception {
        // The controller is kept, not just the activity, so the test can pause and resume the main
        // screen around the sign-in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        main.findViewById(R.id.main_btn2).performClick();
        idle();
        // The tab's content must replace whatever was the container's first child with a
        // UserCenterView.
        assertTrue(((ViewGroup) main.findViewById(R.id.main_container)).getChildAt(0) instanceof UserCenterView);
        Button login = main.findViewById(R.id.bookstore_usercenter_logout);
        // While signed out, the button with this id carries the sign-in label rather than a
        // sign-out one.
        assertEquals("点击登录", login.getText().toString());
        assertTrue(login.isShown());
        login.performClick();
        // peek leaves the started intent queued, and the request code 100 is what ties the sign-in
        // result back to the tab.
        assertEquals(100, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        controller.pause(); // the sign-in screen covers the main screen until it closes
        LoginTest.signInThroughScreen(main, "reader", "secret");
        // Resuming lets the tab react to the new sign-in, and idleUntil then waits for the
        // nickname, so every caller gets a loaded profile.
        controller.resume();
        idleUntil(() -> text(main.userCenterView.profileView, R.id.bookstore_usercenter_nickname).equals("reader"));
        return main;
    }

    /** G2 (signed out, then signed in)/G4: the tab shows the record list under the profile header (name, balance, tickets, level). */
    @Test
    public void signedInUserCentreShowsProfile() throws Exception {
        MainActivity main = signedInUserCentre();
        UserCenterView center = main.userCenterView;
        View userContainer = center.findViewById(R.id.user_container);
        assertEquals(View.VISIBLE, userContainer.getVisibility());
        // The record list has to sit directly inside user_container, and the profile is its only
        // list header.
        assertTrue(center.scanRecordView.getParent() == userContainer);
        assertEquals(1, ((ListView) center.scanRecordView.findViewById(R.id.lstBooklist)).getHeaderViewsCount());
        assertTrue(center.profileView.findViewById(R.id.bookstore_usercenter_nickname).isShown());
        assertTrue(center.profileView.findViewById(R.id.bookstore_usercenter_chargelog).isShown());
        // A fresh account on the server has no balance and no monthly tickets, so both counts read
        // 0.
        assertEquals("起点币:0", text(center.profileView, R.id.bookstore_usercenter_balance));
        assertEquals("月票数:0", text(center.profileView, R.id.bookstore_usercenter_monthvote));
        assertEquals(View.VISIBLE, center.profileView.findViewById(R.id.upgrade).getVisibility());
        assertEquals(View.VISIBLE, center.profileView.findViewById(R.id.bookstore_usercenter_level).getVisibility());
    }

    /** G3: page 0 lists the server's favourites with their reasons; a tap opens the book; the history tab lists local records. */
    @Test
    public void favouritesAndReadingRecords() throws Exception {
        MainActivity main = signedInUserCentre();
        ListView list = main.userCenterView.scanRecordView.findViewById(R.id.lstBooklist);
        // Position 0 is the profile header, so a count above 1 means at least one favourite has
        // arrived, and the first favourite is at position 1.
        idleUntil(() -> list.getAdapter().getCount() > 1);
        View first = list.getAdapter().getView(1, null, list);
        assertTrue(text(first, R.id.bookstore_booklist_item_chapter).startsWith("猜你喜欢"));
        String name = text(first, R.id.bookstore_booklist_item_name);
        shadowOf(list).performItemClick(1);
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), book.getComponent().getClassName());
        assertTrue(book.getIntExtra("QDBookId", 0) > 0);

        // Recording a local view directly means the history tab should show exactly this record
        // after the header, which gives a count of 2.
        main.getDataAccess().recordBookView(1002, "云海仙途", "苏望舒", "仙侠", "仙侠修真", 0, System.currentTimeMillis());
        main.userCenterView.profileView.findViewById(R.id.usercenter_read_history).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("云海仙途", text(list.getAdapter().getView(1, null, list), R.id.bookstore_booklist_item_name));
        shadowOf(list).performItemClick(1);
        assertEquals(1002, shadowOf(main).getNextStartedActivity().getIntExtra("QDBookId", 0));
        shadowOf(list).performItemClick(0); // the profile header is no record and opens nothing
        // null means no activity was started by the header click.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** A field of the stand-in's stored user (the test's own way to give the account data). */
    @SuppressWarnings("unchecked")
    public static <T> T serverUserField(BookServer server, String userName, String field) throws Exception {
        // getDeclaredField only sees fields declared on BookServer itself; the users map is keyed
        // by user name.
        Field users = BookServer.class.getDeclaredField("users");
        users.setAccessible(true);
        // An unknown user name gives null here, and the next line then throws
        // NullPointerException.
        Object user = ((Map<String, Object>) users.get(server)).get(userName);
        Field f = user.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
        // assigns the result.
        return (T) f.get(user);
    }

    /** G4: the profile's charge button opens the charge screen, the avatar opens the bottom popup. */
    @Test
    public void profileButtons() throws Exception {
        MainActivity main = signedInUserCentre();
        View profile = main.userCenterView.profileView;
        profile.findViewById(R.id.bookstore_usercenter_charge).performClick();
        Intent charge = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeMainActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("UserCenter", charge.getStringExtra("Source"));

        profile.findViewById(R.id.bookstore_usercenter_img).performClick();
        idle();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
    }

    /** G6 and G2 Back: the charge log lists the account's charges; Back returns to the profile list. */
    @Test
    public void chargeLogAndBack() throws Exception {
        MainActivity main = signedInUserCentre();
        // The returned list is the server's own list, not a copy, so adding to it changes what the
        // server sends later.
        List<Object> charges = serverUserField(online.server, "reader", "chargeLog");
        charges.add(Map.of("CreateTime", 1765000000000L, "Price", 30));
        main.userCenterView.profileView.findViewById(R.id.bookstore_usercenter_chargelog).performClick();
        View container = main.userCenterView.findViewById(R.id.user_container);
        ChargeLogView log = (ChargeLogView) ((android.view.ViewGroup) container).getChildAt(0);
        ListView list = log.findViewById(R.id.lstlist);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A charge with Price 30 is shown as 30.0元, a decimal amount followed by the unit.
        assertEquals("30.0元", text(list.getAdapter().getView(0, null, list), R.id.bookstore_consumelog_item_price));

        // Back is sent straight to onKeyDown; it puts the record list back into the container and
        // resets the profile's selectedIndex to -1.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.userCenterView.scanRecordView.getParent() == container);
        assertEquals(-1, main.userCenterView.profileView.selectedIndex);
    }

    /** G7: the consume log shows page 1, the footer loads page 2 and hides at the end. */
    @Test
    public void consumeLogPages() throws Exception {
        MainActivity main = signedInUserCentre();
        List<Object> consumed = serverUserField(online.server, "reader", "consumeLog");
        // 25 entries are seeded. Page 1 shows 20 rows plus a footer, giving a count of 21 with the
        // footer at position 20. Page 2 adds the other 5, giving 26. A third request finds nothing
        // more and hides the footer.
        for (int i = 0; i < 25; i++) {
            consumed.add(Map.of("Name", "星河剑冢 第" + i + "章", "Service", "起点币", "Price", 15, "LogTime", 1765000000000L, "Area", "手机"));
        }
        main.userCenterView.profileView.findViewById(R.id.bookstore_usercenter_history).performClick();
        ConsumeLogView log = (ConsumeLogView) ((android.view.ViewGroup) main.userCenterView.findViewById(R.id.user_container)).getChildAt(0);
        ListView list = log.findViewById(R.id.lstlist);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("星河剑冢 第0章", text(row, R.id.bookstore_consumelog_item_name));
        assertEquals("15起点币", text(row, R.id.bookstore_consumelog_item_price));
        assertEquals("来自:手机", text(row, R.id.bookstore_consumelog_item_source));

        // The same footer object is clicked twice and then checked for GONE, so the adapter has to
        // return one shared footer view and not a new one on each call.
        View footer = list.getAdapter().getView(20, null, list);
        footer.performClick();
        idleUntil(() -> list.getAdapter().getCount() == 26);
        footer.performClick();
        idleUntil(() -> footer.getVisibility() == View.GONE);
    }

    /** G9: upgrade opens the VIP popup; the server's offer is shown, upgrading unpaid tells why and keeps it; charge opens the charge screen. */
    @Test
    public void vipUpgradePopup() throws Exception {
        MainActivity main = signedInUserCentre();
        main.userCenterView.profileView.findViewById(R.id.upgrade).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        View vip = popup.getContentView();
        // The offer text is filled in only after the server answers, so the test waits for it
        // before pressing upgrade.
        idleUntil(() -> text(vip, R.id.update_text).length() > 0);
        assertTrue(vip.findViewById(R.id.update_layout).isClickable());
        vip.findViewById(R.id.update_layout).performClick();
        waitForToast("余额不足，无法升级VIP");
        // The refusal only shows a toast; the popup stays open so the user can charge instead.
        assertTrue(popup.isShowing());

        vip.findViewById(R.id.charge_layout).performClick();
        Intent charge = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeMainActivity.class.getName(), charge.getComponent().getClassName());
        // Source tells the charge screen which entry point opened it: VipDialog here, UserCenter
        // from the profile button.
        assertEquals("VipDialog", charge.getStringExtra("Source"));
        assertTrue(!popup.isShowing());
    }

    /** G10: avatar → 点卡兑换 → typed code → confirm → the server's message; an empty code is refused. */
    @Test
    public void readingCouponExchange() throws Exception {
        MainActivity main = signedInUserCentre();
        View profile = main.userCenterView.profileView;
        profile.findViewById(R.id.bookstore_usercenter_img).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.read_card_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty code only raises a toast, and the same input dialog stays usable for the retry
        // below.
        waitForToast("请输入点卡的兑换码编号");

        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("CARD-1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // A valid-looking code opens a second, separate confirmation dialog, and only its positive
        // button sends the code.
        assertTrue(confirm != dialog);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server rejects this code, and its message is shown as the toast.
        waitForToast("兑换码无效");
    }

    /** G5: the profile's bookcase button shows the web bookcase in the user centre: the server shelf per tab; a row opens the book; back returns. */
    @Test
    public void webBookcase() throws Exception {
        MainActivity main = signedInUserCentre();
        List<Integer> shelf = serverUserField(online.server, "reader", "shelf");
        // Book 1003 is put on the reader's server shelf before the bookcase opens, so the first
        // load includes it.
        shelf.add(1003);
        main.userCenterView.profileView.findViewById(R.id.bookstore_usercenter_profile_bookcase).performClick();
        idle();
        android.view.ViewGroup container = main.userCenterView.findViewById(R.id.user_container);
        BookCaseView bookcase = (BookCaseView) container.getChildAt(0);
        assertTrue(bookcase.isShown());
        android.view.ViewGroup pages = bookcase.findViewById(R.id.dragableSpace);
        ListView list0 = pages.getChildAt(0).findViewById(R.id.lstBooklist);
        // The seeded book is expected at position 1 with a count of 2.
        idleUntil(() -> list0.getAdapter() != null && list0.getAdapter().getCount() == 2);
        assertEquals("九域神王", text(list0.getAdapter().getView(1, null, list0), R.id.bookstore_booklist_item_name));

        bookcase.findViewById(R.id.bookstore_usercenter_bookcase1).performClick();
        // Each tab has its own page under dragableSpace, and the second page loads its list only
        // once its tab is pressed.
        ListView list1 = pages.getChildAt(1).findViewById(R.id.lstBooklist);
        idleUntil(() -> list1.getAdapter() != null && list1.getAdapter().getCount() == 2);
        shadowOf(list1).performItemClick(1);
        assertEquals(1003, shadowOf(main).getNextStartedActivity().getIntExtra("QDBookId", 0));

        bookcase.findViewById(R.id.bookstore_back).performClick();
        // The bookcase's back button swaps the record list back into the container.
        assertTrue(main.userCenterView.scanRecordView.getParent() == container);
    }
}
