package com.jaltelio.QDReader.network;

import static com.jaltelio.QDReader.OnlineBooks.ended;
import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import bookserver.BookServer;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** D3: the version check from the main menu and from More, against the book-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    BookServer server;

    /** Starts the server; versionCode != 0 serves a copy of its data that offers that version. */
    void startServer(int versionCode) throws Exception {
        if (versionCode != 0) {
            File data = folder.newFolder("data");
            for (File file : new File("stubs/bookserver/data").listFiles())
                Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            File settings = new File(data, "server.tsv");
            Files.write(settings.toPath(), new String(Files.readAllBytes(settings.toPath()), "UTF-8")
                    .replaceFirst("VersionCode\t1", "VersionCode\t" + versionCode).getBytes("UTF-8"));
            System.setProperty("bookserver.data", data.getPath());
        }
        server = BookServer.start(0);
        System.setProperty("qdreader.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
        System.clearProperty("qdreader.server");
        System.clearProperty("bookserver.data");
    }

    /** Runs the looper until the latest toast reads text (at most 30 s). */
    static String waitForToast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the looper until a dialog shows (at most millis). */
    static AlertDialog waitForDialog(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; ShadowAlertDialog.getLatestAlertDialog() == null
                && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the start's own silent check has ended (at most 30 s) and its answer is handled
        idleUntil(() -> ended(ReflectionHelpers.getField(activity, "versionCheckThread")));
        return activity;
    }

    /** D3: the app menu's 检查更新 (menu key, 更多) shows its progress with a saying, then says the app is up to date; 更多 → 检查更新 says the same. */
    @Test
    public void checkFromMainAndMoreSaysLatest() throws Exception {
        startServer(0);
        MainActivity activity = startMain();
        OnlineBooks.menu(activity, "更多", "检查更新");
        assertTrue(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("正在检查版本...\n每日一句:"));
        assertEquals("您已经是最新版本", waitForToast("您已经是最新版本"));
        assertTrue(server.requests().toString().contains("/api/CheckVersion.ashx?v=1&"));

        ShadowToast.reset();
        OnlineBooks.more(activity).findViewById(R.id.other_updateversion).performClick();
        assertEquals("您已经是最新版本", waitForToast("您已经是最新版本"));
    }

    /** Server down: both callers say they cannot connect. */
    @Test
    public void serverDownSaysNoConnection() throws Exception {
        startServer(0);
        server.stop();
        MainActivity activity = startMain();
        OnlineBooks.menu(activity, "更多", "检查更新");
        assertEquals("无法连接到服务器，请检查网络", waitForToast("无法连接到服务器，请检查网络"));

        ShadowToast.reset();
        OnlineBooks.more(activity).findViewById(R.id.other_updateversion).performClick();
        assertEquals("无法连接到服务器，请检查网络", waitForToast("无法连接到服务器，请检查网络"));
    }

    /** A newer version is offered at start; turned down, the next start's silent check keeps quiet, the menu check offers it again. */
    @Test
    public void newerVersionOfferedAndTurnedDown() throws Exception {
        startServer(2);
        MainActivity activity = startMain();
        AlertDialog offer = waitForDialog(30000);
        assertNotNull(offer);
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("2", SettingsStore.getString(activity.getDataAccess(), "SettingIgnoreVersion", ""));

        ShadowAlertDialog.reset();
        activity = startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        OnlineBooks.menu(activity, "更多", "检查更新");
        assertNotNull(waitForDialog(30000));
    }
}
