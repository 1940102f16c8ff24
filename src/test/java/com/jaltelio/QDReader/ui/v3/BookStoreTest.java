/*
 * Robolectric tests of the book store against the local book server that the OnlineBooks rule
 * provides. start() first fetches the client configuration, stores it under SettingAdData and
 * clears AdDataManager's static data, so MainActivity builds its channels and top lists from that
 * configuration. openStore() then presses the store button, and each test drives tabs, flings,
 * lists, the top-list panel, the filter screen or a category intent. Background loads are awaited
 * with waitFor, and the requests recorded by online.server show what was fetched and how often.
 * The expected counts, such as 4 recommend groups and 12 books per page, depend on the server's
 * fixed data.
 */
package com.jaltelio.QDReader.ui.v3;

import static com.jaltelio.QDReader.OnlineBooks.count;
import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.text;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreView;
import com.jaltelio.QDReader.ui.view.BookStoreTopView;
import com.jaltelio.QDReader.ui.view.CategoryFilterView;
import com.jaltelio.QDReader_C2162767.R;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

    /**
     * Supplies the server whose request log is checked through requested and server.requests().
     */
    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** The store's channels and top lists come from the client configuration the app keeps after loading it. */
    private static ActivityController<MainActivity> start() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Fetched synchronously before the activity exists, so the configuration is already stored
        // when MainActivity reads it.
        String config = NetworkUtil.requestString(app, "http://api.reader.example/BookStoreAPI/GetAdConfig.ashx");
        SettingsStore.putString(app.getDataAccess(), "SettingAdData", config);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltelio.QDReader.util.AdDataManager.class, "data", null); // read the kept configuration, as a fresh start does
        // setup() runs create, start and resume, so the views exist when the caller looks them up.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static MainActivity startMain() {
        return start().get();
    }

    private static BookStoreView openStore(MainActivity activity) {
        // main_btn3 switches the main screen to the store; idle() runs the posted work, after
        // which the store view is the first child of main_container.
        activity.findViewById(R.id.main_btn3).performClick();
        idle();
        return (BookStoreView) ((ViewGroup) activity.findViewById(R.id.main_container)).getChildAt(0);
    }

    /** Lets a sliding animation run to its end, as frames drawn over 600 ms would. */
    private static void settle(MainActivity activity) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size; Bitmap.createBitmap throws if either dimension
        // is 0, so this needs a laid-out window.
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /**
     * Sends down, move and up 40 ms apart at y 300, so the 350 px span covers the whole gesture;
     * fromX below toX moves rightwards.
     */
    private static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** F1: the store opens on the recommend tab; tab buttons and flings switch tabs, each loading once; Back leaves a second page, then asks to exit. */
    @Test
    public void storeTabsSwitchLoadOnceAndBack() throws Exception {
        MainActivity activity = startMain();
        BookStoreView store = openStore(activity);
        ViewFlipper content = store.findViewById(R.id.bookstoreview_content_viewflipper);
        ListView recommend = store.findViewById(R.id.lstRecommendlist);
        // The store opens on the recommend tab and loads its 4 groups without any click.
        waitFor(() -> count(recommend) == 4);
        assertEquals(0, content.getDisplayedChild());

        store.tab2Button.performClick();
        assertEquals(1, content.getDisplayedChild());
        // Showing the channel tab for the first time triggers its first request.
        waitFor(() -> online.requested("GetBookChannel.ashx"));
        store.tab3Button.performClick();
        assertEquals(2, content.getDisplayedChild());
        waitFor(() -> online.requested("GetTopBooks.ashx?TopId=0"));

        // From tab index 2, a rightwards fling moves back to index 1 and a leftwards fling returns
        // to 2.
        fling(store, 50, 400); // rightwards: the previous tab
        assertEquals(1, store.tabIndex);
        fling(store, 400, 50);
        assertEquals(2, content.getDisplayedChild());
        store.tab1Button.performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // past the 1 s delay of a tab's load
        // Real time for the background loads to reach the server before its log is counted.
        Thread.sleep(300);
        // Each list appears once in the log even though the channel tab was shown twice and the
        // recommend tab was reselected, so a tab loads only on its first showing.
        assertEquals(1, online.server.requests().stream().filter(r -> r.contains("GetRecommendList.ashx")).count());
        assertEquals(1, online.server.requests().stream().filter(r -> r.contains("GetBookChannel.ashx")).count());

        recommend.performItemClick(null, 2, 0); // the second group
        // The store's first child flips between its main page (0) and a group's page (1).
        ViewFlipper pages = (ViewFlipper) store.getChildAt(0);
        assertEquals(1, pages.getDisplayedChild());
        // The first Back only returns to page 0; only the second one reaches the exit prompt.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pages.getDisplayedChild());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** F2: a server list shows its first page (loading hidden), the footer asks for the next page; a row opens the book. */
    @Test
    public void bookListPagesAndOpensBook() throws Exception {
        MainActivity activity = startMain();
        BookStoreView store = openStore(activity);
        store.tab3Button.performClick();
        // The top lists are the third child of the content flipper, matching tab index 2.
        BookStoreTopView top = (BookStoreTopView) ((ViewGroup) store.findViewById(R.id.bookstoreview_content_viewflipper)).getChildAt(2);
        waitFor(() -> count(top.findViewById(R.id.lstBooklist)) == 12);
        ListView list = top.findViewById(R.id.lstBooklist);
        assertTrue(list.isShown());
        assertEquals("九域神王", text(list, 0, R.id.bookstore_booklist_item_name));
        assertEquals("点击120000", text(list, 0, R.id.bookstore_booklist_item_extra));

        TextView footer = top.findViewById(R.id.bookstore_booklist_footer_name);
        ((View) footer.getParent()).performClick();
        assertEquals("加载中...", footer.getText().toString());
        waitFor(() -> "点击加载更多".equals(footer.getText().toString()));
        // Page 2 is requested, yet the list still holds 12 rows afterwards.
        assertTrue(online.requested("GetTopBooks.ashx?TopId=0&PageIndex=2"));
        assertEquals(12, count(list));

        // Skips the header views; the second book row carries id 1001, passed on as QDBookId.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("QDBookId", 0));
    }

    /** F3: the recommend tab shows the cover gallery and groups; a group opens its list, group 129 with the channel filter. */
    @Test
    public void recommendGroupsOpenListsWithChannelFilter() throws Exception {
        MainActivity activity = startMain();
        BookStoreView store = openStore(activity);
        ListView recommend = store.findViewById(R.id.lstRecommendlist);
        android.widget.Gallery gallery = store.findViewById(R.id.gallery);
        // The groups list and the cover gallery fill separately, so the test waits for both: 4
        // groups and 6 covers.
        waitFor(() -> count(recommend) == 4 && gallery.getAdapter() != null && gallery.getAdapter().getCount() == 6);
        assertEquals("编辑推荐", text(recommend, 0, R.id.bookstore_recommend_item_name));
        gallery.performItemClick(null, 0, 0);
        assertEquals(1003, shadowOf(activity).getNextStartedActivity().getIntExtra("QDBookId", 0));

        // Position 1 is group 129, whose page shows the channel filter list.
        recommend.performItemClick(null, 1, 0); // first group, after the gallery header
        ViewGroup more = store.findViewById(R.id.bookstore_more);
        assertEquals("编辑推荐", ((TextView) more.findViewById(R.id.bookstore_title)).getText().toString());
        ListView channels = more.findViewById(R.id.lstCategorylist);
        assertEquals(View.VISIBLE, channels.getVisibility());
        waitFor(() -> count(more.findViewById(R.id.lstBooklist)) == 6);

        channels.performItemClick(null, 1, 0); // 玄幻
        // Picking channel 21 reloads group 129 with channelid=21, leaving 3 books.
        waitFor(() -> online.requested("GroupId=129&channelid=21") && count(more.findViewById(R.id.lstBooklist)) == 3);

        more.findViewById(R.id.bookstore_back).performClick();
        // Position 3 opens group 131, whose page hides the channel filter.
        recommend.performItemClick(null, 3, 0);
        assertEquals(View.GONE, ((View) more.findViewById(R.id.lstCategorylist)).getVisibility());
        waitFor(() -> online.requested("GetRecommendDetail.ashx?GroupId=131"));
    }

    /** F4: the channel tab shows its gallery and three sections; the footer appends more books; the filter button opens FilterActivity. */
    @Test
    public void channelTabShowsSectionsAndMore() throws Exception {
        MainActivity activity = startMain();
        BookStoreView store = openStore(activity);
        store.tab2Button.performClick();
        ListView sections = store.findViewById(R.id.channelist);
        waitFor(() -> count(sections) > 0);
        // The channel tab starts on cid 11.
        assertTrue(online.requested("GetBookChannel.ashx?cid=11"));
        int first = count(sections);
        // The three sections together give 10 rows.
        assertEquals(4 + 3 + 3, first);
        assertEquals(1, ((android.widget.Gallery) store.findViewById(R.id.myGallery)).getAdapter().getCount());

        // The footer belongs to the sections list, so it is found through that list.
        TextView footer = (TextView) sections.findViewById(R.id.bookstore_booklist_footer_name);
        ((View) footer.getParent()).performClick();
        waitFor(() -> count(sections) > first);
        // The next page comes from group 129 for the current channel 11, starting at PageIndex 1.
        assertTrue(online.requested("GetRecommendDetail.ashx?GroupId=129&PageIndex=1&ChannelId=11"));

        store.findViewById(R.id.more).performClick();
        assertEquals(FilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The channel tab's own list offers 3 channels; position 1 switches the sections to cid
        // 41.
        ListView channels = store.channelView.findViewById(R.id.lstCategorylist);
        assertEquals(3, count(channels));
        channels.performItemClick(null, 1, 0); // 女生
        waitFor(() -> online.requested("GetBookChannel.ashx?cid=41"));
    }

    /** F5: the top-list button opens the left panel of lists; a list there closes it and loads that list (23 without paging). */
    @Test
    public void topListsPanelSelectsList() throws Exception {
        MainActivity activity = startMain();
        BookStoreView store = openStore(activity);
        store.tab3Button.performClick();
        BookStoreTopView top = (BookStoreTopView) ((ViewGroup) store.findViewById(R.id.bookstoreview_content_viewflipper)).getChildAt(2);
        waitFor(() -> count(top.findViewById(R.id.lstBooklist)) == 12);
        TextView button = top.findViewById(R.id.bookstore_toplist_btn);
        // The button toggles the left panel and changes its own label to "收起" while the panel is
        // open.
        button.performClick();
        assertTrue(top.isExpanded());
        assertEquals("收起", button.getText().toString());

        ListView lists = top.findViewById(R.id.lstCategorylist);
        assertEquals(9, count(lists));
        assertEquals("男生榜", text(lists, 4, R.id.bookstore_category_item_name));
        // Lets the panel finish sliding open before the list item is clicked.
        settle(activity);
        lists.performItemClick(null, 4, 0);
        assertTrue(!top.isExpanded());
        assertEquals("男生榜", ((TextView) top.findViewById(R.id.bookstore_toplist_text)).getText().toString());
        // List 23 is fetched as the exact path with no PageIndex; with 7 books and no footer view,
        // no further page can be asked for.
        waitFor(() -> count(top.findViewById(R.id.lstBooklist)) == 7);
        assertTrue(online.server.requests().contains("/BookStoreAPI/GetTopBooks.ashx?TopId=23"));
        assertEquals(null, top.findViewById(R.id.bookstore_booklist_footer_name));

        settle(activity);
        // Reopens the panel so the next Back has a panel to close.
        button.performClick();
        settle(activity);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // Back closes the panel
        assertTrue(!top.isExpanded());
    }

    /** F6: the filter screen (discover page → 分类) lists the store; picking chips and OK reloads with them; reset clears them. */
    @Test
    public void filterChipsReloadTheList() throws Exception {
        CategoryFilterView.filterPanel = null; // the popup is kept per process; a fresh start has none
        CategoryFilterView.filterPopup = null;
        // At hdpi the density is 1.5, so 9 dp becomes 13.5 px; this keeps the text-size check from
        // passing with raw dp values.
        RuntimeEnvironment.setQualifiers("hdpi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_btn5).performClick();
        main.findViewById(R.id.image5).performClick();
        // The discover page's image5 button starts FilterActivity; building it from that intent
        // gives it the same extras.
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        CategoryFilterView filter = activity.filterView;
        waitFor(() -> count(filter.findViewById(R.id.lstBooklist)) == 12);
        // Before any chip is picked, every filter is -1 except the order, which is 6.
        assertTrue(online.requested("GetBookStore.ashx?channel=-1&size=-1&action=-1&order=6&update=-1&vipBoutiqueSignstatus=-1a-1a-1&p=all"));

        filter.findViewById(R.id.bookstore_category_filter).performClick();
        // filterPanel is static and is created on the first filter click, so it is read only after
        // that click.
        ViewGroup popup = CategoryFilterView.filterPanel.popupView;
        // chips are 9 dp tall text on any screen
        assertEquals(main.dpToPx(9), ((TextView) ((ViewGroup) popup.findViewById(R.id.bookstore_category_filter2)).getChildAt(1)).getTextSize(), 0);
        ((ViewGroup) popup.findViewById(R.id.bookstore_category_filter2)).getChildAt(1).performClick(); // 连载中
        ((ViewGroup) popup.findViewById(R.id.bookstore_category_filter3)).getChildAt(1).performClick(); // 总点击
        // Picking "连载中" sets actionId to "0", while the untouched update filter keeps "-1".
        assertEquals("0", filter.actionId);
        assertEquals("-1", filter.updateId);
        popup.findViewById(R.id.bookstore_category_popup_ok_btn).performClick();
        // OK writes all six slots into the summary, with "不限" for each one not picked.
        assertEquals("不限/不限/连载中/总点击/不限/不限", ((TextView) filter.findViewById(R.id.bookstore_category_text)).getText().toString());
        waitFor(() -> online.requested("channel=-1&size=-1&action=0&order=1") && count(filter.findViewById(R.id.lstBooklist)) == 7);
        assertEquals("星河剑冢", text(filter.findViewById(R.id.lstBooklist), 1, R.id.bookstore_booklist_item_name)); // 2nd by clicks, 3rd by votes

        filter.findViewById(R.id.bookstore_category_filter).performClick();
        ((ViewGroup) popup.findViewById(R.id.bookstore_category_filter0)).getChildAt(6).performClick(); // 女生
        popup.findViewById(R.id.bookstore_category_popup_ok_btn).performClick();
        waitFor(() -> online.requested("channel=41&size=-1&action=0&order=1") && count(filter.findViewById(R.id.lstBooklist)) == 3);
        assertEquals("穿越之医女", text(filter.findViewById(R.id.lstBooklist), 0, R.id.bookstore_booklist_item_name));

        filter.findViewById(R.id.bookstore_category_filter).performClick();
        // Reset clears actionId to an empty string rather than "-1".
        popup.findViewById(R.id.bookstore_category_popup_reset_btn).performClick();
        assertEquals("", filter.actionId);
        // The change button toggles the filter summary, and its label becomes "显示".
        filter.findViewById(R.id.bookstore_category_change).performClick();
        assertEquals("显示", ((TextView) filter.findViewById(R.id.bookstore_category_change)).getText().toString());
    }

    /** F1 openChannel: on the detail page (store → cover) the book's category closes it and sends the main screen to the store's channel tab on that category. */
    @Test
    public void categoryIntentOpensChannelTab() throws Exception {
        // Keeps the controller so that the category intent can later be delivered to this same
        // activity through newIntent.
        ActivityController<MainActivity> main = start();
        ShowBookActivity detail = OnlineBooks.openBook(main.get(), 1001);
        waitFor(() -> "玄幻".equals(text(detail.getWindow().getDecorView(), R.id.bookstore_showbook_category)));
        detail.findViewById(R.id.bookstore_showbook_category).performClick();
        // The detail screen finishes itself and sends MainActivity the category id "21" as
        // GoToCategory.
        Intent category = OnlineBooks.started(shadowOf(detail), MainActivity.class);
        assertEquals("21", category.getStringExtra("GoToCategory"));
        assertTrue(detail.isFinishing());
        // Delivering the intent to the running activity switches it to the store's channel tab
        // (index 1) with channel 21 selected, which then loads cid 21.
        main.newIntent(category);
        BookStoreView store = (BookStoreView) ((ViewGroup) main.get().findViewById(R.id.main_container)).getChildAt(0);
        assertEquals(1, store.tabIndex);
        assertEquals("21", store.channelView.channelId);
        waitFor(() -> online.requested("GetBookChannel.ashx?cid=21"));
    }
}
