package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.ended;
import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.settle;
import static com.jaltelio.QDReader.OnlineBooks.texts;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader.ui.v3.ReaderTest;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreView;
import com.jaltelio.QDReader.ui.view.BookshelfView;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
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
public class MainScreenTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    private SettingsStore2 store;

    @Before
    public void setUp() {
        store = new SettingsStore2(RuntimeEnvironment.getApplication());
    }

    BookItem addTxt(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("第一章 开始\n这是一本书。\n".getBytes("UTF-8"));
        }
        BookCacheHelper.addLocalBook(file.getPath(), 0, store);
        return store.getBook(file.getPath());
    }

    ActivityController<MainActivity> startMain(String mainScreen) {
        if (mainScreen != null) {
            SettingsStore.setSetting(store, "SettingMainScreen", mainScreen);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(controller.get());
        // the startup checks run on threads and report to the screen; they are let finish first
        try {
            idleUntil(() -> ended(controller.get().checkThread) && ended(controller.get().versionCheckThread));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // the app bundles books, so it starts on the web shelf; the local one is a tap away
        if ("1".equals(mainScreen)) {
            controller.get().findViewById(R.id.qd_local).performClick();
            settle(controller.get());
        }
        return controller;
    }

    /** A1: the process reads its channel from config.txt, keeps "Source" from the first launch, makes a device id and loads the user from SettingUserToken. */
    @Test
    public void applicationLoadsChannelSourceDeviceAndUser() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertEquals("default", app.channel);
        assertEquals("default", app.source);
        assertEquals("default", store.getItem("Source").value);
        assertTrue(app.deviceId != null && app.deviceId.length() > 0);
        assertTrue(app.userAgent, app.userAgent.endsWith(" QDReaderAndroid/" + app.versionName + "/" + app.versionCode + "/default"));
        assertEquals(0, app.getCurrentUserId());

        store.setItem("Source", "firstchannel");
        SettingsStore.setSetting(store, "SettingUserToken", "{\"UserId\":77,\"UserName\":\"tester\"}");
        String deviceId = app.deviceId;
        app.onCreate();
        assertEquals("firstchannel", app.source);
        assertEquals(77, app.getCurrentUserId());
        assertEquals(deviceId, app.deviceId);

        // Samsung Note 2 preview builds delete the web books' files once the time limit has passed.
        SettingsStore.setSetting(store, "SettingUserToken", "");
        app.userInfo = null;
        BookItem web = new BookItem();
        web.bookId = 1001;
        web.bookName = "星河剑冢";
        web.bookType = "qd";
        web.author = "";
        web.filePath = "";
        store.saveBook(web);
        store.setItem("Source", "samsungnote2preview");
        org.robolectric.shadows.ShadowBuild.setModel("GT-N7100");
        SettingsStore.setSetting(store, "SettingSamsungInitTime", "1");
        app.onCreate();
        assertNull(store.getBook(1001, 0));
        assertEquals("0", SettingsStore.getSetting(store, "SettingSamsungInitTime", ""));
    }

    /** A2: the app menu (menu key, 更多) shares the app through a chooser and opens the feedback form (sign-in: UserCenterTest, LoginTest). */
    @Test
    public void appMenuSharesAndOpensFeedback() {
        MainActivity activity = startMain("1").get();
        OnlineBooks.menu(activity, "更多", "分享");
        Intent chooser = OnlineBooks.next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("推荐一个很好用的小说阅读器"));
        OnlineBooks.menu(activity, "更多", "意见反馈");
        assertEquals(FeedBackActivity.class.getName(), OnlineBooks.next(activity).getComponent().getClassName());
    }

    /** A3: the "more" button opens the settings screen, the new-icon badge follows SettingNewIcon8 (tab switching: MainActivityTest). */
    @Test
    public void moreButtonAndBadge() {
        MainActivity activity = startMain("1").get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_new).getVisibility());
        ViewGroup container = activity.findViewById(R.id.main_container);
        assertTrue(container.getChildAt(0) instanceof BookshelfView);

        activity.findViewById(R.id.main_btn4).performClick();
        idle();
        assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A4: the menu key shows the shelf menu popup; its "编辑书架" opens the edit panel and closes the popup. */
    @Test
    public void menuShowsShelfMenuAndItsCommandsWork() {
        MainActivity activity = startMain("1").get();
        activity.onCreateOptionsMenu(null);
        idle();
        assertTrue(activity.menuHelper.listPopup.isShowing());

        // A touch above the menu box closes the menu.
        View popupRoot = activity.menuHelper.menuPanel.getRootView();
        popupRoot.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 1, 0));
        idle();
        assertFalse(activity.menuHelper.listPopup.isShowing());

        activity.onCreateOptionsMenu(null);
        idle();
        withText(activity.menuHelper.menuPanel, "编辑书架").performClick();
        settle(activity);
        assertFalse(activity.menuHelper.listPopup.isShowing());
        assertTrue(activity.bookshelfView.isEditPanelShowing());

        activity.onCreateOptionsMenu(null);
        idle();
        withText(activity.menuHelper.menuPanel, "退出").performClick();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出起点读书吗?", shadowOf(exit).getMessage().toString());
    }

    /** A5: the shelf menu's 分类管理 opens the sort manager; the app menu's 退出, confirmed, finishes the screen and onDestroy clears the cache folder (关于: InfoScreensTest). */
    @Test
    public void exitSortManagerAndCleanup() throws Exception {
        ActivityController<MainActivity> controller = startMain("1");
        MainActivity activity = controller.get();
        OnlineBooks.menu(activity, "分类管理");
        assertEquals(SortManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        File cached = new File(activity.application.getAppHelper().getCachePath(), "old.tmp");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        OnlineBooks.menu(activity, "更多", "退出");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(cached.exists());
    }

    /** A6: the first start records the install time and counts the start; the next start counts again. */
    @Test
    public void startupRecordsInstallTimeAndOpenCount() {
        startMain("1");
        String installed = SettingsStore.getSetting(store, "SettingInstallTime", null);
        assertNotNull(installed);
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(installed)) < 60000);
        assertEquals("1", SettingsStore.getSetting(store, "SettingOpenAppTimes", ""));
        startMain("1");
        assertEquals(installed, SettingsStore.getSetting(store, "SettingInstallTime", null));
        assertEquals("2", SettingsStore.getSetting(store, "SettingOpenAppTimes", ""));
    }

    private void writeBalance(int balance) throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        File file = new File(app.getAppHelper().getCachePath() + app.getCurrentUserId() + "AppState.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("{\"Result\":0,\"Data\":{\"Balance\":" + balance + "}}").getBytes("UTF-8"));
        }
    }

    /** A7: a cached balance under 300 posts notice 9999 that opens the charge screen; it is counted, and not repeated within 24 h; a high balance gives none. */
    @Test
    public void lowBalanceNoticeOpensChargeScreen() throws Exception {
        writeBalance(500);
        MainActivity rich = startMain("1").get();
        NotificationManager manager = (NotificationManager) rich.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(9999));

        writeBalance(100);
        MainActivity activity = startMain("1").get();
        Notification notice = shadowOf(manager).getNotification(9999);
        assertNotNull(notice);
        Intent target = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ChargeMainActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("LowBlanceNotification", target.getStringExtra("Source"));
        assertEquals("1", SettingsStore.getSetting(store, "SettingNotifyTimes", ""));

        manager.cancel(9999);
        startMain("1");
        assertNull(shadowOf(manager).getNotification(9999));
        assertEquals("1", SettingsStore.getSetting(store, "SettingNotifyTimes", ""));
    }

    /** A8: result 7 (file browser) reloads the local shelf; a new intent with MainScreen switches the tab and result 103 shows the recharge toast (nothing sends those two; result 6: BookManageTest). */
    @Test
    public void newIntentAndResultsNavigate() throws Exception {
        ActivityController<MainActivity> controller = startMain("1");
        MainActivity activity = controller.get();
        ViewGroup container = activity.findViewById(R.id.main_container);

        activity.findViewById(R.id.main_top_btn_edit).performClick();
        settle(activity);
        activity.findViewById(R.id.booksview_editmenu_btn_import).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, browse.requestCode);
        File sdFile = new File(android.os.Environment.getExternalStorageDirectory(), "imported.txt");
        sdFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(sdFile)) {
            out.write("正文\n".getBytes("UTF-8"));
        }
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, browse.intent).setup().get();
        android.widget.ListView files = browser.findViewById(R.id.file_browser_list);
        shadowOf(files).populateItems();
        int row = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("imported.txt".equals(files.getAdapter().getItem(i))) {
                row = i;
            }
        }
        shadowOf(files).performItemClick(row);
        idle();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("已导入《imported.txt》", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(browse.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(texts(activity.bookshelfView).contains("imported.txt"));

        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("MainScreen", 2));
        idle();
        assertTrue(container.getChildAt(0) instanceof BookStoreView);
        assertEquals(2, activity.mainScreen);

        activity.onActivityResult(103, Activity.RESULT_OK, null);
        idle();
        assertEquals("充值完成，如未到账，请退出软件后重试", ShadowToast.getTextOfLatestToast());
    }

    /** A9: a web-shelf book ticked in edit mode and downloaded (下载) goes to the download service, whose broadcasts make the open shelf show its newest free chapter and record its id. */
    @Test
    public void serviceBroadcastsRefreshShelf() throws Exception {
        BookItem book = new BookItem();
        book.bookId = 1001;
        book.bookName = "星河剑冢";
        book.userId = OnlineBooks.signIn("reader9");
        book.categoryId = 1;
        book.author = "";
        book.filePath = "";
        store.saveBook(book);
        OnlineBooks.bindableService();
        MainActivity activity = startMain("0").get();
        withText(activity.findViewById(R.id.booksview_category), "书架1").performClick();
        activity.findViewById(R.id.main_top_btn_edit).performClick();
        settle(activity);
        OnlineBooks.clickRow(activity, "星河剑冢");
        activity.findViewById(R.id.booksview_editmenu_btn_download).performClick();
        OnlineBooks.waitFor(() -> withText(activity.bookshelfView, "最新 第3章 初入宗门") != null);
        OnlineBooks.waitFor(() -> activity.bookshelfView.lastDownloadedId == 1001);
    }

    /** A13: the shelf's edit button unfolds the edit panel (500 ms), a second press folds it again. */
    @Test
    public void editButtonFoldsAndUnfoldsPanel() {
        MainActivity activity = startMain("1").get();
        View extend = activity.findViewById(R.id.booksview_extend);
        assertFalse(activity.bookshelfView.isEditPanelShowing());
        int folded = extend.getScrollY();
        activity.findViewById(R.id.main_top_btn_edit).performClick();
        settle(activity);
        assertTrue(activity.bookshelfView.isEditPanelShowing());
        assertTrue(extend.getScrollY() < folded);
        activity.findViewById(R.id.main_top_btn_edit).performClick();
        settle(activity);
        assertFalse(activity.bookshelfView.isEditPanelShowing());
        assertEquals(folded, extend.getScrollY());

        // Back closes an open panel first; on a closed shelf it asks to exit.
        activity.findViewById(R.id.main_top_search).performClick();
        settle(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.booksview_editmenu_searchpanel).getVisibility());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        settle(activity);
        assertEquals(folded, extend.getScrollY());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("确定要退出起点读书吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Taps a local txt book on the local shelf and starts the reader with the intent the tap started. */
    ActivityController<TextReadActivity> openReader() throws Exception {
        addTxt("read.txt");
        MainActivity main = startMain("1").get();
        OnlineBooks.clickRow(main, "read.txt");
        ActivityController<TextReadActivity> reader = OnlineBooks.openReader(OnlineBooks.started(shadowOf(main), TextReadActivity.class));
        for (int i = 0; i < 3; i++) {
            settle(reader.get());
        }
        return reader;
    }

    /** A10: the first opened book shows the help picture; its close button hides it and records ShowHelpReader. */
    @Test
    public void readerHelpOverlayShowsOnceAndCloses() throws Exception {
        TextReadActivity reader = openReader().get();
        Object page = org.robolectric.util.ReflectionHelpers.getField(reader, "reader");
        android.widget.PopupWindow help = org.robolectric.util.ReflectionHelpers.getField(page, "popupWindow");
        assertNotNull(help);
        assertTrue(help.isShowing());
        help.getContentView().findViewById(R.id.help2_close).performClick();
        idle();
        assertFalse(help.isShowing());
        assertEquals("1", SettingsStore.getSetting(store, "ShowHelpReader", ""));
    }

    /** A14: the reader's 目录 (middle tap) slides the chapter list in from the left (500 ms); Back settles the panel closed. */
    @Test
    public void readerSidePanelSlidesOpenAndClosed() throws Exception {
        TextReadActivity reader = openReader().get();
        View panel = reader.getWindow().getDecorView().findViewById(android.R.id.content);
        panel = ((ViewGroup) panel).getChildAt(0);
        int closedX = panel.getScrollX();
        ReaderTest.chapterList(reader);
        settle(reader);
        assertTrue(reader.isBlocking());
        assertTrue(panel.getScrollX() < closedX);
        reader.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        settle(reader);
        assertFalse(reader.isBlocking());
        assertEquals(closedX, panel.getScrollX());
    }

    /** A12: tapping the web shelf's pull header starts a shelf check; signed out, it tells so and the header returns to "点击刷新". */
    @Test
    public void pullHeaderRefreshEndsWhenSignedOut() {
        MainActivity activity = startMain("0").get();
        View page = activity.bookshelfView.dragSpace.getCurrentView();
        TextView tips = page.findViewById(R.id.drop_down_to_refresh_list_text);
        assertEquals(View.VISIBLE, ((View) tips.getParent()).getVisibility());
        assertEquals("点击刷新", tips.getText().toString());
        ((View) tips.getParent()).performClick();
        idle();
        assertEquals("登录已失效，请登陆后重试", ShadowToast.getTextOfLatestToast());
        tips = activity.bookshelfView.dragSpace.getCurrentView().findViewById(R.id.drop_down_to_refresh_list_text);
        assertEquals("点击刷新", tips.getText().toString());
    }
}
