/*
 * Robolectric tests of the search screen against the test server held by the OnlineBooks rule.
 * Each test reaches the screen through the main screen's 发现 tab and its search box. It then checks
 * the hot words, the search history, typed searches with paging, related-keyword tags, and the
 * behaviour when nothing matches or the server is down. The server answers on other threads, so
 * the results are awaited with waitFor rather than read right after a click.
 */
package com.jaltelio.QDReader.ui.v3;

import static com.jaltelio.QDReader.OnlineBooks.adapter;
import static com.jaltelio.QDReader.OnlineBooks.text;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static com.jaltelio.QDReader.OnlineBooks.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.widget.PredicateLayout;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The rule supplies the test server and records what was requested, which requested() then
     * checks.
     */
    @Rule
    public OnlineBooks online = new OnlineBooks();

    @Before
    public void setUp() {
        // The hot words are held in a static field across activities, so they are cleared here;
        // otherwise a test could see words that an earlier test loaded.
        SearchMainActivity.searchWords = null; // hot words are cached per process
    }

    /** From the app's start: the 发现 tab, then a tap on its search box; the search screen that opens. */
    private static SearchMainActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main_btn5 switches to the discover tab, where the search box lives.
        main.findViewById(R.id.main_btn5).performClick();
        OnlineBooks.tap(main.findViewById(R.id.search_keyword_edittext), 5, 5);
        // The search screen is built from the intent that MainActivity started, so it receives the
        // same extras as it would in the app.
        return Robolectric.buildActivity(SearchMainActivity.class, OnlineBooks.started(shadowOf(main), SearchMainActivity.class)).setup().get();
    }

    /** The result rows (without headers and footer) of the search list. */
    private static ListAdapter results(SearchMainActivity activity) {
        ListView list = activity.findViewById(R.id.lstBooklist);
        // Returns null until the list and its adapter exist, which the waits below rely on.
        return list == null || list.getAdapter() == null ? null : adapter(list);
    }

    private static String rowName(SearchMainActivity activity, int row) {
        return text((ListView) activity.findViewById(R.id.lstBooklist), row, R.id.bookstore_booklist_item_name);
    }

    /** F7: the hot words load from the server; tapping one searches it. */
    @Test
    public void hotWordsShowAndTapSearchesTheWord() throws Exception {
        SearchMainActivity activity = open();
        PredicateLayout hot = activity.findViewById(R.id.searchview_main_hot);
        // Six hot words arrive from the server; the loading indicator must be gone by then.
        waitFor(() -> hot.getChildCount() == 6);
        assertEquals("星河", ((TextView) hot.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.searchview_main_loading).getVisibility());

        // Changing the batch still shows six words.
        activity.findViewById(R.id.searchview_main_change).performClick();
        assertEquals(6, hot.getChildCount());

        // Tapping a hot word puts the word into the box and searches it on the same screen; the
        // button reads 返回 afterwards.
        hot.getChildAt(1).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("神王", activity.keywordEdit.getText().toString());
        assertEquals("返回", activity.searchButton.getText().toString());
        waitFor(() -> results(activity) != null && results(activity).getCount() == 1);
        assertEquals("九域神王", rowName(activity, 0));
    }

    /** F8: past keywords show as history, latest first; the clear button empties list and store. */
    @Test
    public void historyShowsPastKeywordsAndClearEmptiesIt() throws Exception {
        SettingsStore2 store = OnlineBooks.app().getDataAccess(); // keywords searched earlier
        store.saveSearchHistory("斗破");
        // A short pause between the two saves makes 凡人 strictly later than 斗破, so the newest-first
        // order is certain.
        Thread.sleep(5);
        store.saveSearchHistory("凡人");

        SearchMainActivity activity = open();
        PredicateLayout history = activity.findViewById(R.id.searchview_main_history);
        assertEquals(2, history.getChildCount());
        assertEquals("凡人", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("斗破", ((TextView) history.getChildAt(1)).getText().toString());

        // Clearing removes the tags from the screen and empties the stored history.
        activity.findViewById(R.id.searchview_main_clear).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(0, activity.getDataAccess().getSearchHistory().length);
    }

    /** F9: a typed keyword is searched, kept in the history, listed; a row opens the book. */
    @Test
    public void searchListsResultsAndOpensBook() throws Exception {
        SearchMainActivity activity = open();
        // With an empty box the button reads 返回; typed text switches it to 搜索.
        assertEquals("返回", activity.searchButton.getText().toString());
        activity.keywordEdit.setText("林秋白");
        assertEquals("搜索", activity.searchButton.getText().toString());
        activity.searchButton.performClick();

        // The keyword is saved to history as the search starts, before any result arrives.
        assertEquals("林秋白", activity.getDataAccess().getSearchHistory()[0]);
        waitFor(() -> results(activity) != null && results(activity).getCount() == 2);
        assertEquals("星河剑冢", rowName(activity, 0));
        ListView list = activity.findViewById(R.id.lstBooklist);
        assertTrue(list.isShown());
        // The list position is counted after the header rows, so header count + 1 is the second
        // result, which opens book 1003.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1003, next.getIntExtra("QDBookId", 0));

        // The footer asks for page 2; an empty page hides the footer and keeps the rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        View footer = activity.findViewById(R.id.bookstore_booklist_footer_name);
        ((View) footer.getParent()).performClick();
        // Clicking the footer requests page 2. An empty page 2 hides the footer and leaves the 2
        // rows already shown.
        waitFor(() -> online.requested("PageIndex=2"));
        waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(2, results(activity).getCount());
    }

    /** F10: the related keywords of the search show as tags; a tag searches its word. */
    @Test
    public void relatedKeywordTapSearchesIt() throws Exception {
        SearchMainActivity activity = open();
        activity.keywordEdit.setText("星河");
        activity.searchButton.performClick();
        ViewGroup tags = activity.findViewById(R.id.dependent_content);
        // The search for 星河 brings back one related tag.
        waitFor(() -> tags.getChildCount() == 1);
        TextView tag = tags.getChildAt(0).findViewById(R.id.key_words);
        assertEquals("星河剑冢", tag.getText().toString());

        tag.performClick();
        assertEquals("星河剑冢", activity.keywordEdit.getText().toString());
        assertEquals("星河剑冢", activity.getDataAccess().getSearchHistory()[0]);
        // Waits until the server has received a SearchBooks request with the tag's encoded key.
        waitFor(() -> online.requested("SearchBooks.ashx?key=%E6%98%9F%E6%B2%B3%E5%89%91"));
    }

    /** No match shows the "nothing found" header over recommendations; a server that is down shows the failure toast. */
    @Test
    public void emptyResultShowsRecommendationsAndServerDownShowsToast() throws Exception {
        SearchMainActivity activity = open();
        activity.keywordEdit.setText("无此书");
        activity.searchButton.performClick();
        // The nothing-found header is added to the list once the empty answer arrives; the rows
        // under it are recommendations.
        waitFor(() -> activity.findViewById(R.id.bookstore_search_keyword_header_txt) != null);
        TextView header = activity.findViewById(R.id.bookstore_search_keyword_header_txt);
        assertEquals("很抱歉，没有找到与 “无此书” 相关的结果", header.getText().toString());
        assertTrue(results(activity).getCount() > 0);

        // With the server stopped and the hot-word cache cleared, the new screen has to fetch the
        // hot words again, and that fetch fails.
        online.server.stop();
        SearchMainActivity.searchWords = null;
        // the search screen opened again from the discover page's intent
        SearchMainActivity offline = Robolectric.buildActivity(SearchMainActivity.class, activity.getIntent()).setup().get();
        waitForToast("加载失败，请检查网络");
        assertEquals(0, ((PredicateLayout) offline.findViewById(R.id.searchview_main_hot)).getChildCount());
        ShadowToast.reset();
        offline.keywordEdit.setText("星河");
        offline.searchButton.performClick();
        waitForToast("加载失败，请检查网络");
        // A failed search shows the toast but leaves the result list visible.
        assertTrue(offline.findViewById(R.id.lstBooklist).isShown());
    }
}
