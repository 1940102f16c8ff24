package com.jaltelio.QDReader.network;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import bookserver.BookServer;

import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.MessageItem;
import com.jaltelio.QDReader.service.remote.RemoteService;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.MessageActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** D4: the download service polls GetBookUpdate.ashx and acts on the notices and book updates. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    BookServer server;
    ServiceController<RemoteService> controller;

    /** Starts the server on a copy of its data with these notice lines added. */
    void startServer(String... notices) throws Exception {
        File data = folder.newFolder("data");
        for (File file : new File("stubs/bookserver/data").listFiles())
            Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(data, "notices.tsv").toPath(), (String.join("\n", notices) + "\n").getBytes("UTF-8"), StandardOpenOption.APPEND);
        System.setProperty("bookserver.data", data.getPath());
        server = BookServer.start(0);
        System.setProperty("qdreader.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.destroy();
        server.stop();
        System.clearProperty("qdreader.server");
        System.clearProperty("bookserver.data");
    }

    static SettingsStore2 store() {
        return ((BaseApplication) RuntimeEnvironment.getApplication()).getDataAccess();
    }

    /** A shelf book of the guest whose newest known chapter is an older one. */
    static void shelveBook(int bookId, String name, int latestChapterId) {
        BookItem book = new BookItem();
        book.bookId = bookId;
        book.bookName = name;
        book.bookType = "qd";
        book.latestChapterId = latestChapterId;
        store().insertBook(book);
    }

    /** Starts the app and the download service it starts, as Android starts it. */
    void startApp() throws Exception {
        MainActivity main = VersionCheckTest.startMain();
        controller = Robolectric.buildService(RemoteService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
    }

    /** The GetBookUpdate requests so far, waiting until there are count of them and the service has acted. */
    List<String> polls(int count) throws InterruptedException {
        List<String> polls = new ArrayList<String>();
        // a poll has acted once it stamped its time; waits at most 30 s
        for (long end = System.currentTimeMillis() + 30000; (polls.size() < count
                || store().getString("SettingUpdateBookTimeStamp") == null) && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
            polls.clear();
            for (String request : server.requests())
                if (request.startsWith("/api/GetBookUpdate.ashx"))
                    polls.add(request);
        }
        Thread.sleep(300);
        idle();
        return polls;
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static Intent intentOf(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The book id of the first download-complete broadcast, 0 for none (waits up to millis for it). */
    static int downloaded(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
                if (intent.getAction().endsWith(".qdcomplete"))
                    return intent.getIntExtra("QDBookId", 0);
            Thread.sleep(20);
        }
        return 0;
    }

    /** D4: one poll shows the notices (message list, built-in browser), writes a setting, queues a download, tells of a new chapter and keeps the messages. */
    @Test
    public void pollActsOnNoticesAndBookUpdates() throws Exception {
        startServer("2\t1\turl\thttp://m.bookreader.example/book/showbook.aspx?c=QDReader&bookid=1003\t新书推荐",
                "3\t2\tSettingDownloadVibrate\t1\t下载时振动",
                "4\t3\t\t1002\t为您下载");
        shelveBook(1001, "星河剑冢", 100102);
        startApp();
        String poll = polls(1).get(0);

        // the bundled book (2001) is on the shelf too
        assertTrue(poll, poll.contains("id=0&b=2001%2C1001&t="));
        assertEquals(MessageActivity.class.getName(), intentOf(notifications().getNotification(1)).getComponent().getClassName());
        Intent browser = intentOf(notifications().getNotification(2));
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://m.bookreader.example/book/showbook.aspx?c=QDReader&bookid=1003", browser.getStringExtra("Url"));
        assertEquals("1", store().getString("SettingDownloadVibrate"));
        assertEquals(1002, downloaded(30000));

        Notification update = notifications().getNotification(1001);
        assertEquals("《星河剑冢》有新章节更新", shadowOf(update).getContentTitle().toString());
        assertEquals("第4章 星河初现", shadowOf(update).getContentText().toString());
        assertEquals(MainActivity.class.getName(), intentOf(update).getComponent().getClassName());
        assertEquals(1001, intentOf(update).getIntExtra("OpenQDBookId", 0));

        List<MessageItem> messages = store().getMessages();
        assertEquals(4, messages.size());
        assertEquals("4", store().getString("SettingLastNotifyId"));
    }

    /** Later polls ask only for newer notices; a bad download notice is skipped and the rest still act; an up-to-date book gives no notice. */
    @Test
    public void laterPollsSkipSeenNoticesAndBadOnes() throws Exception {
        startServer("2\t3\t\tnot-a-book\t坏的下载", "3\t2\tSettingNotifyDelay\t1\t更快检查");
        shelveBook(1002, "云海仙途", 100204);
        store().putValue("SettingNotifyDelay", "1");
        startApp();
        List<String> polls = polls(2);

        assertTrue(polls.get(1), polls.get(1).contains("id=3&b=2001%2C1002&t="));
        assertEquals(3, store().getMessages().size());
        assertEquals("3", store().getString("SettingLastNotifyId"));
        assertEquals(null, notifications().getNotification(1002));
        assertEquals(0, downloaded(3000));
    }
}
