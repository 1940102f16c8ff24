package com.jaltelio.QDReader.ui.v3;

import static com.jaltelio.QDReader.OnlineBooks.adapter;
import static com.jaltelio.QDReader.OnlineBooks.count;
import static com.jaltelio.QDReader.OnlineBooks.find;
import static com.jaltelio.QDReader.OnlineBooks.next;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static com.jaltelio.QDReader.OnlineBooks.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.woa.LoginTest;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowBookTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The next activity the screen starts, waiting for its worker threads (up to a minute: the
     * first pinyin conversion of a book name is slow under Robolectric).
     */
    private static Intent started(Activity activity) throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(() -> intent[0] != null || (intent[0] = next(activity)) != null, 60);
        return intent[0];
    }

    /** F11: the detail page (store → cover) shows the book, its related and author lists; share opens its chooser; the tabs switch pages. */
    @Test
    public void detailShowsBookAndLists() throws Exception {
        ShowBookActivity activity = OnlineBooks.openBook(Robolectric.buildActivity(MainActivity.class).setup().get(), 1001);
        waitFor(() -> "星河剑冢".equals(text(activity, R.id.bookstore_showbook_bookname)));
        assertEquals("作者:林秋白", text(activity, R.id.bookstore_showbook_author));
        assertEquals("玄幻", text(activity, R.id.bookstore_showbook_category));
        ListView list = activity.findViewById(R.id.lstBooklist);
        waitFor(() -> count(list) > 0);
        assertTrue(online.requested("GetRelatedBooks.ashx?BookId=1001"));

        activity.findViewById(R.id.bookstore_author_writed_books).performClick();
        waitFor(() -> online.requested("GetAuthorBooks.ashx?BookId=1001") && count(list) == 1);
        assertEquals("九域神王", ((TextView) adapter(list).getView(0, null, list).findViewById(R.id.bookstore_booklist_item_name)).getText().toString());

        activity.findViewById(R.id.bookstore_showbook_similar).performClick();
        waitFor(() -> online.requested("GetRecommendDetail.ashx?GroupId=129&ChannelId=21") && count(list) == 3);

        activity.findViewById(R.id.bookstore_showbook_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());

        activity.findViewById(R.id.showbook_forum).performClick(); // the tabs switch pages, each loading itself
        waitFor(() -> online.requested("GetBookReviewList.ashx?BookId=1001"));
        activity.findViewById(R.id.showbook_description).performClick();
    }

    /** I10: the detail page's web button opens the book's page in the in-app browser from the server the app is pointed at, and links in it too. */
    @Test
    public void webPageLoadsFromTheServer() throws Exception {
        ShowBookActivity detail = OnlineBooks.openBook(Robolectric.buildActivity(MainActivity.class).setup().get(), 1001);
        detail.findViewById(R.id.bookstore_showbook_web).performClick();
        Intent intent = OnlineBooks.started(shadowOf(detail), BrowserActivity.class);
        android.webkit.WebView page = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get().findViewById(R.id.appView);
        String host = System.getProperty("qdreader.server");
        assertEquals(host + "/book/showbook.aspx?c=QDReader&bookid=1001", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.bookreader.example/book/showbook.aspx?c=QDReader&bookid=1003");
        assertEquals(host + "/book/showbook.aspx?c=QDReader&bookid=1003", shadowOf(page).getLastLoadedUrl());
    }

    /** F12: the detail page's 目录 tab lists the chapters under their volumes; a chapter opens in the reader. */
    @Test
    public void directoryListsChaptersByVolume() throws Exception {
        OnlineBooks.signIn("reader2"); // opening a chapter needs an account
        ShowBookActivity activity = OnlineBooks.openBook(Robolectric.buildActivity(MainActivity.class).setup().get(), 1001);
        activity.findViewById(R.id.showbook_directory).performClick();
        ListView list = activity.findViewById(R.id.bookdirectorylist);
        waitFor(() -> count(list) == 4);
        assertTrue(list.isShown());

        list.performItemClick(null, 1, 0); // the first chapter of the first volume opens in the reader
        Intent read = started(activity);
        assertEquals(TextReadActivity.class.getName(), read.getComponent().getClassName());
    }

    /** F11: collecting asks for sign-in first; signed in on the screen it opened, it adds the book to the shelf and the button shows it is collected. */
    @Test
    public void collectNeedsSignInThenAddsToShelf() throws Exception {
        ShowBookActivity activity = OnlineBooks.openBook(Robolectric.buildActivity(MainActivity.class).setup().get(), 1003);
        waitFor(() -> "九域神王".equals(text(activity, R.id.bookstore_showbook_bookname)));
        activity.findViewById(R.id.bookstore_showbook_collection).performClick();
        waitFor(() -> activity.pendingLoginAction != null);
        LoginTest.signInThroughScreen(activity, "reader1", "secret");
        waitFor(() -> "已收藏".equals(text(activity, R.id.bookstore_showbook_collection)));
        assertNotNull(activity.getDataAccess().getBook(1003, activity.application.getCurrentUserId()));
        assertTrue(online.requested("AddBookCase"));

        activity.findViewById(R.id.bookstore_showbook_img).performClick(); // read
        assertEquals(TextReadActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    /** Book 1003 read to its end (from the store's detail page); a forward tap on the last page opens the last-page screen. */
    private static ShowBookLastPageActivity lastPage(String user) throws Exception {
        TextReadActivity reader = OnlineBooks.readToEnd(OnlineBooks.signIn(user), 1003, 100304);
        View page = reader.reader.getChildAt(0);
        OnlineBooks.tap(page, page.getWidth() - 10, page.getHeight() - 10);
        Intent intent = OnlineBooks.started(shadowOf(reader), ShowBookLastPageActivity.class);
        return Robolectric.buildActivity(ShowBookLastPageActivity.class, intent).setup().get();
    }

    /** F13: the last page shows the book's state and counts, update notice and auto-buy toggle, tip; Back goes to the main screen. */
    @Test
    public void lastPageShowsStateAndToggles() throws Exception {
        ShowBookLastPageActivity activity = lastPage("reader3");
        waitFor(() -> "九域神王".equals(text(activity, R.id.bookstore_showbook_bookname)) && count(activity.findViewById(R.id.lstBooklist)) > 0);
        assertEquals("本书正在连载中，敬请期待后续章节", text(activity, R.id.lastpage_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_buy_layout).getVisibility());
        CheckBox autoBuy = activity.findViewById(R.id.auto_buy_cbx);
        assertTrue(!autoBuy.isChecked());

        ((CheckBox) activity.findViewById(R.id.update_notice_cbx)).setChecked(true);
        assertEquals(1, activity.getDataAccess().getBook(1003, activity.application.getCurrentUserId()).updateNotify);

        autoBuy.performClick();
        waitForToast("设置自动订阅成功");
        assertTrue(autoBuy.isChecked());
        assertTrue(online.requested("GetAutoBuy.ashx?a=s&bookid=1003&autobuy=1"));

        activity.findViewById(R.id.showbook_lastpage_dashang).performClick();
        Intent tip = next(activity);
        assertEquals(InteractionActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("ds", tip.getStringExtra("requestPage"));

        activity.findViewById(R.id.bookstore_back).performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** F20: the last page's 评价 loads the book's detail, then a rating is sent and confirmed. */
    @Test
    public void evaluatePageSendsRating() throws Exception {
        ShowBookLastPageActivity activity = lastPage("reader4");
        activity.findViewById(R.id.showbook_evaluate).performClick();
        waitFor(() -> find(activity.getWindow().getDecorView(), RatingBar.class) != null);
        RatingBar rating = find(activity.getWindow().getDecorView(), RatingBar.class);
        rating.setRating(4);
        Button submit = findButton((ViewGroup) rating.getParent(), "提交评价");
        submit.performClick();
        waitForToast("提交成功");
        assertTrue(online.requested("GetBookList.ashx?BookId=1003&Type=4"));
    }

    /** A last page for a book that is not stored (removed while reading) toasts and closes. */
    @Test
    public void lastPageOfMissingBookCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookLastPageActivity.class).putExtra("QDBookId", 1003).putExtra("BookId", 999);
        ShowBookLastPageActivity activity = Robolectric.buildActivity(ShowBookLastPageActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        waitForToast("书籍不存在");
    }

    private static Button findButton(ViewGroup root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }
}
