package com.jaltelio.QDReader.network;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.DailyReadingActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.util.AdDataManager;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** D7: ad banners and notices from the server's ad configuration. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /**
     * The app refreshes the ad configuration once per process and keeps it in "SettingAdData";
     * each test keeps the server's configuration there the same way, so no test depends on order.
     */
    @Before
    public void setUp() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        String config = NetworkUtil.requestString(app, "http://api.reader.example/BookStoreAPI/GetAdConfig.ashx");
        SettingsStore.putString(app.getDataAccess(), "SettingAdData", config);
        // a fresh start reads the kept configuration (the refresh is the request above)
        ReflectionHelpers.setStaticField(AdDataManager.class, "data", null);
        ReflectionHelpers.setStaticField(AdDataManager.class, "refreshed", true);
    }

    /** D7: the discover page shows its text ad; a tap runs the ad's request and shows the server's answer. */
    @Test
    public void discoverTextAdRunsItsRequest() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_btn5).performClick();
        AdView ad = activity.findViewById(R.id.find_view_ad);
        idleUntil(() -> withText(ad, "读书活动：每日签到领书券") != null);
        TextView notice = withText(ad, "读书活动：每日签到领书券");
        assertNotNull(notice);
        assertEquals(View.VISIBLE, ad.getVisibility());

        notice.performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("活动已结束，感谢关注", shadowOf(alert).getMessage().toString());
        assertTrue(online.server.requests().toString().contains("/api/AdAction.ashx?id=1"));
    }

    /** D7/F19: with the ad configuration held, the shelf shows the day's recommendation; a tap opens the daily picks: one page each, a button opens the book, the last page warns. */
    @Test
    public void shelfNoticeOpensDailyPicks() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_btn1).performClick();
        AdView notice = activity.findViewById(R.id.booksview_category_noticepush);
        idleUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("今日推荐：《九域神王》", ((TextView) notice.findViewById(R.id.noticepush_text)).getText().toString());

        notice.findViewById(R.id.noticepush_text).performClick();
        Intent daily = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyReadingActivity.class.getName(), daily.getComponent().getClassName());
        DailyReadingActivity picks = Robolectric.buildActivity(DailyReadingActivity.class, daily).setup().get();
        Gallery gallery = picks.findViewById(R.id.daily_reading_gallery);
        assertEquals(3, gallery.getAdapter().getCount());
        View first = gallery.getAdapter().getView(0, null, gallery);
        assertEquals("九域神王", ((TextView) first.findViewById(R.id.daily_reading_title)).getText().toString());
        assertEquals("1/3", ((TextView) first.findViewById(R.id.daily_reading_number)).getText().toString());
        first.findViewById(R.id.daily_reading_action).performClick(); // one page each, its button opens the book
        assertEquals(ShowBookActivity.class.getName(), shadowOf(picks).getNextStartedActivity().getComponent().getClassName());
        gallery.setSelection(2);
        OnlineBooks.waitForToast("不可以再滑动了！"); // the last page warns

        notice.findViewById(R.id.noticepush_close).performClick();
        assertEquals(View.GONE, notice.getVisibility());
    }

    /** The book page (store → cover) shows its image ad; a tap opens the advertised book; closing it hides that position for later pages. */
    @Test
    public void bookPageImageAdOpensBookAndCloses() throws Exception {
        ShowBookActivity activity = OnlineBooks.openBook(Robolectric.buildActivity(MainActivity.class).setup().get(), 1003);
        AdView ad = activity.findViewById(R.id.bookstore_showbook_ad);
        idleUntil(() -> ad.getVisibility() == View.VISIBLE && ad.getChildCount() > 0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ViewFlipper flipper = (ViewFlipper) ad.getChildAt(0);
        ImageView image = (ImageView) flipper.getChildAt(0);
        idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        image.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1001, opened.getIntExtra("QDBookId", 0));

        ad.findViewById(999).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        ShowBookActivity next = Robolectric.buildActivity(ShowBookActivity.class, opened).setup().get();
        idle();
        assertEquals(View.GONE, ((View) next.findViewById(R.id.bookstore_showbook_ad)).getVisibility());
    }
}
