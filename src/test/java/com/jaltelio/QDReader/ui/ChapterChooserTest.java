package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.signIn;
import static com.jaltelio.QDReader.OnlineBooks.started;
import static com.jaltelio.QDReader.OnlineBooks.synced;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.ui.v3.ReaderTest;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChapterChooserTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /**
     * E6 from the shelf: the book's reader, its command 目录页, there the menu's 更新本书; the reader hands over to the
     * main screen (singleTask: the running one gets the intent), which asks how to download the book.
     */
    public static AlertDialog downloadPrompt(ActivityController<MainActivity> main, String name) throws Exception {
        TextReadActivity reader = OnlineBooks.readFromShelf(main.get(), "VIP书架", name).get();
        // Robolectric reports the reader's window settings as a configuration change on its first frame, which
        // rebuilds the command bar: that frame is let pass before the tap
        OnlineBooks.settle(reader);
        ReaderTest.command(reader, "目录页");
        ShadowActivity.IntentForResult directory = shadowOf(reader).getNextStartedActivityForResult();
        DirectoryActivity screen = Robolectric.buildActivity(DirectoryActivity.class, directory.intent).setup().get();
        OnlineBooks.optionsMenuItem(screen, "更新本书");
        shadowOf(reader).receiveResult(directory.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        main.newIntent(started(shadowOf(reader), MainActivity.class));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载提醒", shadowOf(prompt).getTitle().toString());
        return prompt;
    }

    /** Picks the chooser row showing the chapter name; the chooser closes with its result. */
    static void choose(DownloadChapterActivity chooser, String chapterName) {
        ListView list = chooser.findViewById(R.id.lstChapterlist);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (chapterName.equals(((TextView) list.getChildAt(i).findViewById(R.id.txtChapterName)).getText().toString())) {
                shadowOf(list).performItemClick(i);
                break;
            }
        }
        assertTrue(chooser.isFinishing());
    }

    /** E6/E7: the prompt's "单章阅读" syncs the list and opens the chooser, whose menu flips the order; a free chapter picked there is fetched, saved and opened. */
    @Test
    public void singleChapterChosenIsDownloadedAndOpened() throws Exception {
        long userId = signIn("reader8");
        synced(1003, userId);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog prompt = downloadPrompt(main, "九域神王");
        assertEquals("单章阅读", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent chooserIntent = started(shadowOf(main.get()), DownloadChapterActivity.class);
        assertEquals(1003, chooserIntent.getIntExtra("QDBookId", -1));

        DownloadChapterActivity chooser = Robolectric.buildActivity(DownloadChapterActivity.class, chooserIntent).setup().get();
        assertEquals(100301, ((ChapterInfo) chooser.chapters.get(0)).chapterId);
        OnlineBooks.optionsMenuItem(chooser, "倒序");
        assertEquals(100304, ((ChapterInfo) chooser.chapters.get(0)).chapterId);
        assertEquals("1", app().getDataAccess().getString("IsDirectoryDesc", ""));
        choose(chooser, "第2章 神王残魂");
        shadowOf(main.get()).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Intent reader = started(shadowOf(main.get()), TextReadActivity.class);

        assertEquals(100302, reader.getIntExtra("ChapterIndex", -1));
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1003, userId);
        assertEquals(1, db.getChapter(100302).downloaded);
        assertTrue(db.getChapterContent(100302).contains("神王残魂"));
    }

    /** E6 rule; no path: nothing in the app puts "IsStartDownload". With it the main screen queues the book at once, without the prompt. */
    @Test
    public void startDownloadExtraSkipsThePrompt() throws Exception {
        signIn("reader7");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OnlineBooks.startedService(main.get());
        main.newIntent(new Intent(app(), MainActivity.class).putExtra("IsDownloadAll", true).putExtra("QDBookId", 1004)
                .putExtra("IsStartDownload", true));
        waitFor(() -> OnlineBooks.broadcast("com.jaltelio.QDReader.service.remote.qdcomplete", 1004));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null
                || !"下载提醒".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
