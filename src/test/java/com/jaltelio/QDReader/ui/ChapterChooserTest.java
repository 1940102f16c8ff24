package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.signIn;
import static com.jaltelio.QDReader.OnlineBooks.started;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.UserCenterTest;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChapterChooserTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** The shelf opens the synced book in the reader, which comes back asking to download it. */
    static MainActivity returnFromReaderAskingDownload(int bookId, long userId, boolean startAtOnce) throws Exception {
        assertEquals(0, BookCacheHelper.cacheBookChapters(bookId, app(), app().getDataAccess(), false));
        MainActivity activity = OnlineBooks.startOnShelf();
        activity.openBook(app().getDataAccess().getBook(bookId, userId).localId, 0);
        Intent reader = started(shadowOf(activity), TextReadActivity.class);
        Intent back = new Intent().putExtra("IsDownloadAll", true).putExtra("QDBookId", bookId);
        if (startAtOnce) {
            back.putExtra("IsStartDownload", true);
        }
        shadowOf(activity).receiveResult(reader, Activity.RESULT_OK, back);
        idle();
        return activity;
    }

    /** Picks the chooser row showing the chapter name and returns the chooser's result. */
    static Intent choose(Intent chooserIntent, String chapterName) {
        ActivityController<DownloadChapterActivity> c = Robolectric.buildActivity(DownloadChapterActivity.class, chooserIntent).setup();
        ListView list = c.get().findViewById(R.id.lstChapterlist);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (chapterName.equals(((TextView) list.getChildAt(i).findViewById(R.id.txtChapterName)).getText().toString())) {
                shadowOf(list).performItemClick(i);
                break;
            }
        }
        assertTrue(c.get().isFinishing());
        return shadowOf(c.get()).getResultIntent();
    }

    /** E6: back from reading with a download request: the dialog's "全部下载" queues the book; IsStartDownload queues it at once. */
    @Test
    public void downloadPromptAfterReading() throws Exception {
        long userId = signIn("reader7");
        OnlineBooks.bindableService();
        returnFromReaderAskingDownload(1002, userId, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载提醒", shadowOf(dialog).getTitle().toString());
        assertEquals("单章阅读", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> OnlineBooks.broadcast("com.jaltelio.QDReader.service.remote.qdcomplete", 1002));
        assertEquals(1, ChapterDatabase.getInstance(app(), 1002, userId).getChapter(100204).downloaded);

        returnFromReaderAskingDownload(1004, userId, true);
        waitFor(() -> OnlineBooks.broadcast("com.jaltelio.QDReader.service.remote.qdcomplete", 1004));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog
                && !"下载提醒".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    /** E6 with a VIP chapter the user has bought (bought here by the test; billing stays unpaid): in More's batched VIP mode "全部下载" fetches it too. */
    @Test
    public void downloadFetchesBoughtVipChapter() throws Exception {
        long userId = signIn("reader40");
        UserCenterTest.<java.util.List<Integer>>serverUserField(online.server, "reader40", "bought").add(100104);
        OnlineBooks.bindableService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_btn4).performClick();
        android.view.View batched = Robolectric.buildActivity(MoreActivity.class, started(shadowOf(main), MoreActivity.class)).setup().get()
                .findViewById(R.id.normal_downloadmutil);
        batched.performClick(); // the box shows on before anything is stored: off, then on stores it
        batched.performClick();
        returnFromReaderAskingDownload(1001, userId, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> OnlineBooks.broadcast("com.jaltelio.QDReader.service.remote.qdcomplete", 1001));
        assertEquals(1, ChapterDatabase.getInstance(app(), 1001, userId).getChapter(100104).downloaded);
    }

    /** E7: "单章阅读" syncs the list and opens the chooser; a free chapter picked there is fetched, saved and opened. */
    @Test
    public void singleChapterChosenIsDownloadedAndOpened() throws Exception {
        long userId = signIn("reader8");
        MainActivity activity = returnFromReaderAskingDownload(1003, userId, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent chooser = started(shadowOf(activity), DownloadChapterActivity.class);
        assertEquals(1003, chooser.getIntExtra("QDBookId", -1));

        Intent picked = choose(chooser, "第2章 神王残魂");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);
        Intent reader = started(shadowOf(activity), TextReadActivity.class);

        assertEquals(100302, reader.getIntExtra("ChapterIndex", -1));
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1003, userId);
        assertEquals(1, db.getChapter(100302).downloaded);
        assertTrue(db.getChapterContent(100302).contains("神王残魂"));
    }

    /** A priced chapter goes to the purchase screen (request 2), whose OK opens the reader; the chooser's order toggle is kept. */
    @Test
    public void pricedChapterGoesToPurchaseAndOrderToggle() throws Exception {
        long userId = signIn("reader9");
        assertEquals(0, BookCacheHelper.cacheBookChapters(1001, app(), app().getDataAccess(), false));
        MainActivity activity = OnlineBooks.startOnShelf();
        activity.downloadManager.showChapterListTask(1001);
        Intent chooser = started(shadowOf(activity), DownloadChapterActivity.class);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, choose(chooser, "第4章 星河初现"));
        idle();
        ShadowActivity.IntentForResult next;
        Intent buy = null;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent().getClassName().equals(BuyChapterActivity.class.getName())) {
                assertEquals(2, next.requestCode);
                buy = next.intent;
            }
        }
        assertEquals(100104, buy.getIntExtra("ChapterId", -1));

        shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, new Intent().putExtra("QDBookId", 1001).putExtra("ChapterId", 100104));
        Intent reader = started(shadowOf(activity), TextReadActivity.class);
        assertEquals(app().getDataAccess().getBook(1001, userId).localId, reader.getIntExtra("BookId", -1));

        DownloadChapterActivity list = Robolectric.buildActivity(DownloadChapterActivity.class, chooser).setup().get();
        assertEquals(100101, ((com.jaltelio.QDReader.model.ChapterInfo) list.chapters.get(0)).chapterId);
        list.onMenuItemSelected(0, new RoboMenuItem(1));
        assertEquals(100104, ((com.jaltelio.QDReader.model.ChapterInfo) list.chapters.get(0)).chapterId);
        assertEquals("1", app().getDataAccess().getString("IsDirectoryDesc", ""));
    }
}
