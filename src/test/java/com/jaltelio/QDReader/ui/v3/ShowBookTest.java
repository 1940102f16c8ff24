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
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader.ui.MainActivity;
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

    private static ShowBookActivity open(int bookId, int viewIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class);
        intent.putExtra("QDBookId", bookId);
        intent.putExtra("ViewIndex", viewIndex);
        return Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();
    }

    /** F11: the detail page shows the book, its related and author lists; category, share and web open their targets. */
    @Test
    public void detailShowsBookAndLists() throws Exception {
        ShowBookActivity activity = open(1001, 0);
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

        activity.findViewById(R.id.showbook_directory).performClick(); // the tabs switch pages, each loading itself
        waitFor(() -> count(activity.findViewById(R.id.bookdirectorylist)) == 4);
        activity.findViewById(R.id.showbook_forum).performClick();
        waitFor(() -> online.requested("GetBookReviewList.ashx?BookId=1001"));
        activity.findViewById(R.id.showbook_description).performClick();

        activity.findViewById(R.id.bookstore_showbook_category).performClick();
        Intent main = next(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("21", main.getStringExtra("GoToCategory"));
        assertTrue(activity.isFinishing());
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

    /** F12: the directory page lists the chapters under their volumes; a chapter opens in the reader. */
    @Test
    public void directoryListsChaptersByVolume() throws Exception {
        OnlineBooks.signIn("reader2"); // opening a chapter needs an account
        ShowBookActivity activity = open(1001, 1);
        ListView list = activity.findViewById(R.id.bookdirectorylist);
        waitFor(() -> count(list) == 4);
        assertTrue(list.isShown());

        list.performItemClick(null, 1, 0); // the first chapter of the first volume opens in the reader
        Intent read = started(activity);
        assertEquals(TextReadActivity.class.getName(), read.getComponent().getClassName());
    }

    /** F11: collecting asks for sign-in first; signed in, it adds the book to the shelf and the button shows it is collected. */
    @Test
    public void collectNeedsSignInThenAddsToShelf() throws Exception {
        ShowBookActivity activity = open(1003, 0);
        waitFor(() -> "九域神王".equals(text(activity, R.id.bookstore_showbook_bookname)));
        activity.findViewById(R.id.bookstore_showbook_collection).performClick();
        waitFor(() -> activity.pendingLoginAction != null);
        assertEquals("com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity", next(activity).getComponent().getClassName());

        long userId = OnlineBooks.signIn("reader1");
        activity.findViewById(R.id.bookstore_showbook_collection).performClick();
        waitFor(() -> "已收藏".equals(text(activity, R.id.bookstore_showbook_collection)));
        assertNotNull(activity.getDataAccess().getBook(1003, userId));
        assertTrue(online.requested("AddBookCase"));

        activity.findViewById(R.id.bookstore_showbook_img).performClick(); // read
        assertEquals(TextReadActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    /** Stores a server book on the signed-in user's shelf as the collect path does; returns its local id. */
    private static int shelve(int bookId, long userId) {
        BookItem book = new BookItem();
        book.bookId = bookId;
        book.bookName = "九域神王";
        book.bookType = "qd";
        book.status = 1;
        book.userId = userId;
        book.filePath = String.valueOf(userId) + bookId + ".qd";
        OnlineBooks.app().getDataAccess().saveBook(book);
        return OnlineBooks.app().getDataAccess().getBook(bookId, userId).localId;
    }

    private static ShowBookLastPageActivity openLastPage(int bookId, int localId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookLastPageActivity.class);
        intent.putExtra("QDBookId", bookId);
        intent.putExtra("BookId", localId);
        return Robolectric.buildActivity(ShowBookLastPageActivity.class, intent).setup().get();
    }

    /** F13: the last page shows the book's state and counts, update notice and auto-buy toggle, tip; Back goes to the main screen. */
    @Test
    public void lastPageShowsStateAndToggles() throws Exception {
        int localId = shelve(1003, OnlineBooks.signIn("reader3"));
        ShowBookLastPageActivity activity = openLastPage(1003, localId);
        waitFor(() -> "九域神王".equals(text(activity, R.id.bookstore_showbook_bookname)) && count(activity.findViewById(R.id.lstBooklist)) > 0);
        assertEquals("本书正在连载中，敬请期待后续章节", text(activity, R.id.lastpage_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_buy_layout).getVisibility());
        CheckBox autoBuy = activity.findViewById(R.id.auto_buy_cbx);
        assertTrue(!autoBuy.isChecked());

        ((CheckBox) activity.findViewById(R.id.update_notice_cbx)).setChecked(true);
        assertEquals(1, activity.getDataAccess().getBook(localId).updateNotify);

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

    /** F20: the evaluate page loads the book's detail, then a rating is sent and confirmed. */
    @Test
    public void evaluatePageSendsRating() throws Exception {
        int localId = shelve(1003, OnlineBooks.signIn("reader4"));
        ShowBookLastPageActivity activity = openLastPage(1003, localId);
        activity.findViewById(R.id.showbook_evaluate).performClick();
        waitFor(() -> find(activity.getWindow().getDecorView(), RatingBar.class) != null);
        RatingBar rating = find(activity.getWindow().getDecorView(), RatingBar.class);
        rating.setRating(4);
        Button submit = findButton((ViewGroup) rating.getParent(), "提交评价");
        submit.performClick();
        waitForToast("提交成功");
        assertTrue(online.requested("GetBookList.ashx?BookId=1003&Type=4"));
    }

    /** A last page for a book that is not stored toasts and closes. */
    @Test
    public void lastPageOfMissingBookCloses() throws Exception {
        ShowBookLastPageActivity activity = openLastPage(1003, 999);
        assertTrue(activity.isFinishing());
        waitForToast("书籍不存在");
    }

    private static Button findButton(ViewGroup root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }
}
