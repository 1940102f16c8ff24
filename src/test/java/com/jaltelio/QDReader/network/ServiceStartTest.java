/*
 * Checks what RemoteService does when it is created. create() starts the main screen, builds the
 * service from the intent that screen started and runs only its creation. The tests then read the
 * settings, server requests, notifications and registered receivers that follow. Whether the
 * report and the tip repeat depends on settings the first creation stores, so both tests create
 * the service twice to see how the second start reacts. Every controller is kept and destroyed
 * after the test.
 */
package com.jaltelio.QDReader.network;

import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import bookserver.BookServer;

import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.service.remote.RemoteService;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/** D5: the download service's chores when it is created. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();
    /**
     * Holds every service made by create(); tearDown destroys them so none outlives its test.
     */
    List<ServiceController<RemoteService>> services = new ArrayList<ServiceController<RemoteService>>();

    @After
    public void tearDown() {
        for (ServiceController<RemoteService> service : services)
            service.destroy();
    }

    /** Starts the app; creates the download service it starts, as Android does. */
    RemoteService create() throws Exception {
        MainActivity main = VersionCheckTest.startMain();
        // Only create() is called, with no start command, so everything checked here comes from
        // the service's creation alone.
        ServiceController<RemoteService> controller = Robolectric.buildService(RemoteService.class, shadowOf(main).getNextStartedService()).create();
        services.add(controller);
        return controller.get();
    }

    static SettingsStore2 store() {
        return ((BaseApplication) RuntimeEnvironment.getApplication()).getDataAccess();
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Waits until the setting has a value (at most 30 s). */
    static String waitFor(String key) throws Exception {
        idleUntil(() -> store().getString(key) != null);
        // If the value never appears before idleUntil stops waiting, this second read gives null
        // and the caller's assertion fails.
        return store().getString(key);
    }

    int packageReports() {
        int count = 0;
        for (String request : online.server.requests())
            if (request.startsWith("/api/AddPackageInfo.ashx"))
                count++;
        return count;
    }

    /** D5: the first start tips to move the app off the SD card, reports the install once and listens for screen and login. */
    @Test
    public void firstStartTipsReportsAndListens() throws Exception {
        create();
        assertEquals("1", waitFor("IsAddPackageInfo"));
        String report = "";
        for (String request : online.server.requests())
            report = report.isEmpty() && request.startsWith("/api/AddPackageInfo.ashx") ? request : report;
        assertTrue(report, report.startsWith("/api/AddPackageInfo.ashx?DeviceId="));
        assertTrue(report, report.contains("&VersionCode=1&"));
        assertEquals("省电提醒", shadowOf(notifications().getNotification(9999)).getContentTitle().toString());
        assertEquals("1", store().getString("ShowTipNodify"));

        boolean login = false;
        // A single receiver must listen for both the login-complete action and screen-off; two
        // separate receivers, one per action, would not pass.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            login |= wrapper.intentFilter.hasAction("com.jaltelio.QDReader.service.remote.logincomplete")
                    && wrapper.intentFilter.hasAction("android.intent.action.SCREEN_OFF");
        assertTrue(login);

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        create();
        // A second start gives nothing to wait for, so a short sleep gives background work time to
        // send a report or post a tip before the checks that neither happened.
        Thread.sleep(300);
        assertNull(notifications().getNotification(9999));
        assertEquals(1, packageReports());
    }

    /** With the server down the install is not marked reported, so the next start reports it. */
    @Test
    public void reportRetriedAfterServerWasDown() throws Exception {
        online.server.stop();
        create();
        Thread.sleep(500);
        assertNull(store().getString("IsAddPackageInfo"));

        // Port 0 lets the server take a free port, and the system property points the app at it
        // before the next creation.
        online.server = BookServer.start(0);
        System.setProperty("qdreader.server", "http://127.0.0.1:" + online.server.port());
        create();
        // The failed report left the flag unset, so this creation reports again and marks the
        // install as reported.
        assertEquals("1", waitFor("IsAddPackageInfo"));
        assertNotNull(notifications().getNotification(9999));
    }
}
