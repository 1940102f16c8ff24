/*
 * Robolectric tests of syncing the web shelf with a cloud shelf, through the OnlineBooks rule the
 * test instance holds. Each test signs in and puts books on the cloud shelf with
 * BookDownloader.saveShareSettings. It then starts the main screen on the shelf, taps sync or a
 * shelf tab, and waits for both the result toast and the stored last-sync time. Sync times are
 * stored per shelf under SettingAutoSyncBookCaseLastTime followed by the shelf number, with -1 for
 * all shelves, and synced reads that key.
 */
package com.jaltelio.QDReader.ui.view;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.signIn;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.network.BookDownloader;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebShelfSyncTest {

    /**
     * JUnit requires a rule field to be public.
     */
    @Rule
    public OnlineBooks online = new OnlineBooks();

    static boolean synced(String shelf) {
        // A missing key reads as "0", so a shelf never synced gives false, and any positive stored
        // time counts as synced.
        return Long.parseLong(SettingsStore.getValue(app().getDataAccess(), "SettingAutoSyncBookCaseLastTime" + shelf, "0")) > 0;
    }

    static boolean toastStarts(String text) {
        // Null when no toast has shown yet, so the check is false rather than throwing.
        return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(text);
    }

    /** E11: "同步" fetches the case names and the cloud shelf; opening shelf 1 syncs it when due and reports the updated books. */
    @Test
    public void syncButtonAndDueShelfFetchCloudShelf() throws Exception {
        long userId = signIn("reader17");
        // the book was put on the cloud shelf elsewhere
        assertEquals(0, new BookDownloader(app(), 0).saveShareSettings(1006, "都市逆流", 0, 0));
        MainActivity activity = OnlineBooks.startOnShelf();

        activity.findViewById(R.id.booksview_editmenu_btn_syncbookcase).performClick();
        // the sync task stores its time after it reports
        waitFor(() -> toastStarts("【全部书架】作品更新信息获取完毕") && synced("-1"));
        // the web shelf's count spans every category
        assertEquals("【全部书架】作品更新信息获取完毕，1本书有更新", ShadowToast.getTextOfLatestToast());
        // The synced row is looked up under the signed-in user's id returned by signIn.
        BookItem synced = app().getDataAccess().getBook(1006, userId);
        assertEquals("都市逆流", synced.bookName);
        assertEquals(-1, synced.status);
        // Category 1 is 书架1, and status and last chapter come from the cloud data.
        assertEquals(1, synced.categoryId);
        assertEquals(100603, synced.lastChapterId);
        assertEquals("我的书架", app().getDataAccess().getCategoryNames(userId));
        assertTrue(Long.parseLong(SettingsStore.getValue(app().getDataAccess(), "SettingAutoSyncBookCaseLastTime-1", "0")) > 0);

        // Opening 书架1 runs its own sync when due, stored under key suffix 1.
        withText(activity.findViewById(R.id.booksview_category), "书架1").performClick();
        waitFor(() -> toastStarts("【书架1】作品更新信息获取完毕") && synced("1"));
        assertEquals("【书架1】作品更新信息获取完毕，1本书有更新", ShadowToast.getTextOfLatestToast());
        assertTrue(Long.parseLong(SettingsStore.getValue(app().getDataAccess(), "SettingAutoSyncBookCaseLastTime1", "0")) > 0);
    }

    /** A shelf synced less than 5 minutes ago is not fetched again by its pull header; the interval dialog stores its hours; edit → 下载 queues every selected book. */
    @Test
    public void recentSyncSkippedIntervalAndBatchUpdate() throws Exception {
        signIn("reader18");
        // the books were put on the cloud shelf elsewhere
        BookDownloader api = new BookDownloader(app(), 0);
        assertEquals(0, api.saveShareSettings(1007, "医路人生", 0, 0));
        assertEquals(0, api.saveShareSettings(1009, "春风十里", 0, 0));
        MainActivity activity = OnlineBooks.startOnShelf();
        OnlineBooks.startedService(activity);
        activity.findViewById(R.id.booksview_editmenu_btn_syncbookcase).performClick();
        waitFor(() -> toastStarts("【全部书架】作品更新信息获取完毕") && synced("-1"));
        // The pull header is found by its text view, and clicking the parent row asks for a
        // refresh. The shelf was just synced, so it reports no updates.
        View header = activity.bookshelfView.dragSpace.getCurrentView().findViewById(R.id.drop_down_to_refresh_list_text);
        ((View) header.getParent()).performClick();
        waitFor(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.main_sync_setting).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("自动获取更新设置", shadowOf(dialog).getTitle().toString());
        // Item 2 of the interval list is confirmed as 8 hours by both the toast and the stored
        // "8".
        shadowOf(dialog).clickOnItem(2);
        waitFor(() -> "设置成功,8小时获取一次".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8", SettingsStore.getValue(app().getDataAccess(), "SettingAutoSyncBookCaseDelay", ""));

        withText(activity.findViewById(R.id.booksview_category), "书架1").performClick();
        OnlineBooks.settle(activity);
        BookshelfTest.click(activity, R.id.main_top_btn_edit);
        // Both cloud books are selected in edit mode before 下载.
        BookshelfTest.clickRow(activity, "医路人生");
        BookshelfTest.clickRow(activity, "春风十里");
        BookshelfTest.click(activity, R.id.booksview_editmenu_btn_download);
        // Waits for the completion broadcast for 1009, then requires one for 1007 too, showing
        // that both selected books were queued.
        waitFor(() -> OnlineBooks.broadcast("com.jaltelio.QDReader.service.remote.qdcomplete", 1009));
        assertTrue(OnlineBooks.broadcast("com.jaltelio.QDReader.service.remote.qdcomplete", 1007));
    }
}
