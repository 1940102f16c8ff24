package com.jaltelio.QDReader.service.remote;

import static com.jaltelio.QDReader.OnlineBooks.app;
import static com.jaltelio.QDReader.OnlineBooks.broadcast;
import static com.jaltelio.QDReader.OnlineBooks.signIn;
import static com.jaltelio.QDReader.OnlineBooks.synced;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.ui.ChapterChooserTest;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.UserCenterTest;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** E5/E6: the download prompt's "全部下载" queues the book in the bound service, which syncs it and fetches the free chapters; the shelf shows it. */
    @Test
    public void downloadWholeBookThroughService() throws Exception {
        final long userId = signIn("reader5");
        synced(1001, userId);
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OnlineBooks.startedService(main.get());
        assertNotNull(main.get().downloadManager.remote);

        ChapterChooserTest.downloadPrompt(main, "星河剑冢").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OnlineBooks.waitForToast("已开始下载");
        waitFor(() -> broadcast("com.jaltelio.QDReader.service.remote.qdcomplete", 1001));

        assertTrue(broadcast("com.jaltelio.QDReader.service.remote.bookadded", 1001));
        List<ChapterInfo> chapters = ChapterDatabase.getInstance(app(), 1001, userId).getAllChapters();
        assertEquals(4, chapters.size());
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1001, userId);
        assertEquals(1, db.getChapter(100101).downloaded);
        assertEquals(1, db.getChapter(100103).downloaded);
        assertTrue(db.getChapterContent(100102).contains("断剑认主"));
        // the VIP chapter is not sent while it is unpaid
        assertEquals(0, db.getChapter(100104).downloaded);
        // the queue notification is gone once the queue is empty
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(0));
        waitFor(() -> withText(main.get().bookshelfView, "星河剑冢") != null);
    }

    /** In batched VIP mode the free chapters still come one by one and a bought VIP chapter comes too; with the server down the book fails with a notification under its id. */
    @Test
    public void failureNotificationAndBatchedMode() throws Exception {
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        IRemote remote = IRemote.Stub.asInterface(service.onBind(null));
        signIn("reader6");
        // a VIP chapter the user has bought (bought here by the test; billing stays unpaid)
        UserCenterTest.<List<Integer>>serverUserField(online.server, "reader6", "bought").add(100304);
        SettingsStore.putString(app().getDataAccess(), "SettingDownloadVipContentMutil", "1");
        remote.addTask(1003, "token");
        waitFor(() -> broadcast("com.jaltelio.QDReader.service.remote.qdcomplete", 1003));
        ChapterDatabase db = ChapterDatabase.getInstance(app(), 1003, app().getCurrentUserId());
        assertEquals(1, db.getChapter(100302).downloaded);
        assertEquals(1, db.getChapter(100304).downloaded);

        online.server.stop();
        remote.addTask(1004, "token");
        assertTrue(remote.hasTask(1004));
        waitFor(() -> broadcast("com.jaltelio.QDReader.service.remote.qdcomplete", 1004));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(nm).getNotification(1004);
        assertEquals("《1004》下载失败,请检查网络", shadowOf(failed).getContentTitle().toString());
    }
}
