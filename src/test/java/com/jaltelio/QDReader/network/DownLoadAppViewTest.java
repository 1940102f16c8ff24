package com.jaltelio.QDReader.network;

import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.cpa.CPAActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.view.DownLoadAppView;
import com.jaltelio.QDReader.util.AdDataManager;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** D8: the "download apps" (CPA) banner on the book page. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadAppViewTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();
    BaseApplication app;

    /** The server's client configuration (EnableCPA 1, 3 opens) kept in "SettingAdData" as the app keeps it. */
    @Before
    public void setUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        String config = NetworkUtil.requestString(app, "http://api.reader.example/BookStoreAPI/GetAdConfig.ashx");
        SettingsStore.putString(app.getDataAccess(), "SettingAdData", config);
        // a fresh start reads the kept configuration (the refresh is the request above)
        ReflectionHelpers.setStaticField(AdDataManager.class, "data", null);
        ReflectionHelpers.setStaticField(AdDataManager.class, "refreshed", true);
    }

    /** Starts the app for the opens-th time (the start counts itself), then a book's page from the store; waits until its details are shown. */
    ShowBookActivity openBookPage(int opens) throws Exception {
        SettingsStore.setSetting(app.getDataAccess(), "SettingOpenAppTimes", String.valueOf(opens - 1));
        ShowBookActivity activity = OnlineBooks.openBook(Robolectric.buildActivity(MainActivity.class).setup().get(), 1003);
        // the details are shown (and the banner bound) in the same step that records the view
        idleUntil(() -> !app.getDataAccess().getRecords().isEmpty());
        return activity;
    }

    /** The CPAShow events the server got, waiting (at most 30 s) until there are at least atLeast. */
    int cpaShows(int atLeast) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; count() < atLeast && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        Thread.sleep(300);
        return count();
    }

    int count() {
        int count = 0;
        for (String request : online.server.requests())
            if (request.startsWith("/event.aspx") && request.contains("&product=CPAShow&"))
                count++;
        return count;
    }

    /** D8: after the third open the book page shows the banner once tracked; a tap opens the offers with its source. */
    @Test
    public void bannerShownAndOpensOffers() throws Exception {
        ShowBookActivity activity = openBookPage(3);
        DownLoadAppView banner = activity.findViewById(R.id.down_load_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, cpaShows(1));

        banner.performClick();
        Intent offers = shadowOf(activity).getNextStartedActivity();
        assertEquals(CPAActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("ShowBook", offers.getStringExtra("Source"));

        banner.bindAd("ShowBook");
        assertEquals(1, cpaShows(1));
    }

    /** Before the third open the banner stays hidden and nothing is tracked. */
    @Test
    public void hiddenBeforeThirdOpen() throws Exception {
        ShowBookActivity activity = openBookPage(2);
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.down_load_view)).getVisibility());
        assertEquals(0, cpaShows(0));
    }
}
