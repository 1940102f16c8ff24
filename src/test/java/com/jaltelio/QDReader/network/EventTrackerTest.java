package com.jaltelio.QDReader.network;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D2: usage statistics sent by every tracked page to statajax.aspx. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    @Before
    public void setUp() {
        // a fresh process knows no ids yet
        EventTracker.globalId = 0;
        EventTracker.lastDailyTime = 0;
        EventTracker.sessionId = 0;
    }

    /** The statajax requests so far, waiting until there are at least count. */
    List<String> stats(int count) throws InterruptedException {
        List<String> stats = new ArrayList<String>();
        for (long end = System.currentTimeMillis() + 30000; stats.size() < count && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
            stats.clear();
            for (String request : online.server.requests())
                if (request.startsWith("/statajax.aspx"))
                    stats.add(request);
        }
        return stats;
    }

    /** D2: opening the app registers the install as a global user and keeps the id the server gave. */
    @Test
    public void startRegistersGlobalUser() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> stats = stats(1);

        assertTrue(stats.get(0), stats.get(0).startsWith("/statajax.aspx?opName=AddGlobalUser&"));
        assertTrue(stats.get(0), stats.get(0).contains("host=ReaderAndroid"));
        String id = SettingsStore.getString(activity.getDataAccess(), "SettingUedasGlobalId", "0");
        for (long end = System.currentTimeMillis() + 30000; id.equals("0") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            id = SettingsStore.getString(activity.getDataAccess(), "SettingUedasGlobalId", "0");
        }
        assertTrue(id, Long.parseLong(id) > 1000);
    }

    /** Later pages: once a day a daily user (its time kept), then page views with the global and session ids. */
    @Test
    public void laterPagesReportDailyUserThenPageViews() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        stats(1);
        activity.trackEvent("Shelf", "", "", "Shelf", "", "");
        activity.trackEvent("Store", "", "", "Store", "", "");
        List<String> stats = stats(3);

        assertTrue(stats.get(1), stats.get(1).startsWith("/statajax.aspx?opName=AddDailyUser&"));
        String globalId = SettingsStore.getString(activity.getDataAccess(), "SettingUedasGlobalId", "0");
        assertTrue(stats.get(1), stats.get(1).contains("globalId=" + globalId + "&"));
        assertTrue(stats.get(2), stats.get(2).startsWith("/statajax.aspx?opName=LogCmfuPV&globalId=" + globalId + "&sessionId="));
        long dailyTime = Long.parseLong(SettingsStore.getString(activity.getDataAccess(), "SettingUedasLastTime", "0"));
        assertTrue(System.currentTimeMillis() - dailyTime < 60000);
    }

    /** With the server down nothing is stored and the app goes on. */
    @Test
    public void serverDownStoresNothing() throws Exception {
        online.server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.trackEvent("Shelf", "", "", "Shelf", "", "");
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("0", SettingsStore.getString(activity.getDataAccess(), "SettingUedasGlobalId", "0"));
        assertTrue(!activity.isFinishing());
    }
}
