/*
 * Robolectric tests of the discover tab and the screens it opens: hot lists, the subject page and
 * the shake screen, all served by the OnlineBooks rule's server. discover() starts MainActivity,
 * presses the discover button and then one of its buttons, and returns the started intent; tests
 * hand that intent to buildActivity to open the next screen as the app would. The shake tests feed
 * accelerometer events through ShadowSensorManager and read shakeHandled, searchDialog and the
 * stored book list. The failure tests stop the server, wait for the toast and check that the
 * screen can try again.
 */
package com.jaltelio.QDReader.ui.v3;

import static com.jaltelio.QDReader.OnlineBooks.count;
import static com.jaltelio.QDReader.OnlineBooks.next;
import static com.jaltelio.QDReader.OnlineBooks.text;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static com.jaltelio.QDReader.OnlineBooks.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.widget.DragImageView;
import com.jaltelio.QDReader_C2162767.R;

import bookserver.BookServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    @Before
    public void setUp() {
        // Reports every media source as 500 ms long with no preparation delay, so any player these
        // screens create can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** From the app's start: the 发现 tab, then the button; the screen the button started. */
    static Intent discover(int button) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_btn5).performClick();
        main.findViewById(button).performClick();
        // Returns the intent of the activity that the button press started.
        return next(main);
    }

    /** F18: the discover page shows the gallery and notes of top list 27; its buttons and search box open their screens. */
    @Test
    public void discoverPageLoadsAndButtonsOpenScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_btn5).performClick();
        ListView notes = activity.findViewById(R.id.note_list);
        Gallery gallery = activity.findViewById(R.id.myGallery);
        waitFor(() -> count(notes) > 0);
        // The notes and the gallery both come from top list 27, which fills the gallery with 12
        // covers.
        assertTrue(online.requested("GetTopBooks.ashx?TopId=27"));
        assertEquals(12, gallery.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.bookstore_loading).getVisibility());
        // Each note's text is wrapped as "# ... #".
        assertTrue(text(notes, 0, R.id.book_infor).matches("# .+ #"));

        notes.performItemClick(null, notes.getHeaderViewsCount(), 0); // a GoTo note opens its class
        Intent note = next(activity);
        assertEquals(ShowBookActivity.class.getName(), note.getComponent().getClassName());
        gallery.performItemClick(null, 0, 0);
        assertTrue(next(activity).getIntExtra("QDBookId", 0) > 0);

        activity.findViewById(R.id.image1).performClick();
        Intent hot = next(activity);
        assertEquals(HotBookActivity.class.getName(), hot.getComponent().getClassName());
        // The URL ends in "pageIndex=", so the hot list screen appends the page number itself.
        assertEquals("http://api.bookstore.example/BookStoreAPI/GetTopBooks.ashx?TopId=24&pageIndex=", hot.getStringExtra("URL"));
        activity.findViewById(R.id.image4).performClick();
        assertTrue(next(activity).getStringExtra("URL").contains("GetNewUpdateBooks.ashx"));
        activity.findViewById(R.id.image5).performClick();
        assertEquals(FilterActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.image6).performClick();
        assertEquals(ShakeActivity.class.getName(), next(activity).getComponent().getClassName());
        long t = SystemClock.uptimeMillis();
        // The search box reacts to ACTION_UP on touch, not to a click, so a lone up event is
        // enough to open the search screen.
        activity.findViewById(R.id.search_keyword_edittext).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(SearchMainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** F14: 发现 → 热销作品 loads the hot list's page 1, the footer asks for the next page; a row opens the book. */
    @Test
    public void hotBooksPageAndOpenBook() throws Exception {
        // image2 opens the hot list with top list 25.
        HotBookActivity activity = Robolectric.buildActivity(HotBookActivity.class, discover(R.id.image2)).setup().get();
        ListView list = activity.findViewById(R.id.lstBooklist);
        waitFor(() -> count(list) == 12);
        assertEquals("热销作品", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bookstore_loading).getVisibility());

        TextView footer = activity.findViewById(R.id.bookstore_booklist_footer_name);
        ((View) footer.getParent()).performClick();
        // Waits for both the page 2 request and the footer's return to its idle label.
        waitFor(() -> online.requested("TopId=25&pageIndex=2") && "点击加载更多".equals(footer.getText().toString()));
        assertEquals(12, count(list)); // the stand-in's 12 books fill page 1

        // Position 0 is the first book, id 1003, since this list has no header.
        list.performItemClick(null, 0, 0);
        assertEquals(1003, next(activity).getIntExtra("QDBookId", 0));
    }

    /** F15: the reader's praise icon on a chapter priced 1000 asks first; 了解更多 opens the subject page: its header (title, text, hint, list title, extra button) over its book list. */
    @Test
    public void subjectPageShowsHeaderAndBooks() throws Exception {
        // Signs in, then reads book 1006 to the end of chapter 100604, where the praise icon
        // appears.
        TextReadActivity reader = OnlineBooks.readToEnd(OnlineBooks.signIn("reader15"), 1006, 100604);
        View root = reader.getWindow().getDecorView();
        // Waits until a DragImageView is shown before clicking it.
        waitFor(() -> OnlineBooks.find(root, DragImageView.class, View::isShown) != null);
        OnlineBooks.find(root, DragImageView.class).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 了解更多
        // The negative button starts SubjectActivity; building it from that intent carries the
        // subject's extras.
        Intent intent = OnlineBooks.started(shadowOf(reader), SubjectActivity.class);
        SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lstBooklist);
        waitFor(() -> count(list) == 6);
        assertEquals("点赞专题", activity.titleView.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.subject_header_description)).getText().toString().contains("点赞越多，好书越容易被看到"));
        assertEquals("说说你喜欢的书", ((TextView) activity.findViewById(R.id.subject_header_edittext)).getHint().toString());
        assertEquals("大家都在赞", ((TextView) activity.findViewById(R.id.subject_header_booklist_title)).getText().toString());
        TextView extra = activity.findViewById(R.id.subject_extra_button);
        assertEquals(View.VISIBLE, extra.getVisibility());
        assertEquals("了解更多", extra.getText().toString());
    }

    /**
     * Builds one accelerometer sample with the given x, y, z values for the default accelerometer.
     */
    private static SensorEvent accel(SensorManager sensors, float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).build();
    }

    /** F16: a shake over the threshold fetches recommendations, stores them and lists them; a row opens the book. */
    @Test
    public void shakeFetchesStoresAndListsBooks() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class, discover(R.id.image6)).setup().get();

        // A resting sample with gravity only on z must not count as a shake.
        shadowSensors.sendSensorEventToListeners(accel(sensors, 0f, 0f, 9.8f));
        assertFalse(activity.shakeHandled);

        Thread.sleep(150); // samples closer than 100 ms are skipped
        // The jump on x to 18 counts as a shake, and shakeHandled is set at once, before the
        // request returns.
        shadowSensors.sendSensorEventToListeners(accel(sensors, 18f, 0f, 9.8f));
        assertTrue(activity.shakeHandled);
        ListView results = activity.findViewById(R.id.shake_list);
        waitFor(() -> count(results) == 3);
        // The recommendations are requested 3 at a time from page 1.
        assertTrue(online.requested("GetUserFavorNew.ashx?pageSize=3&pageIndex=1"));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertFalse(activity.searchDialog.isShowing());
        // All 3 results are saved, and the first row shown is one of them.
        assertEquals(3, activity.getDataAccess().loadBookList().size());
        String first = text(results, 0, R.id.bookstore_booklist_item_name);
        assertTrue(activity.getDataAccess().loadBookList().stream().anyMatch(b -> first.equals(b.bookName)));

        results.performItemClick(null, 0, 0);
        Intent open = next(activity);
        assertEquals(ShowBookActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getIntExtra("QDBookId", 0) > 0);
    }

    /** F17: opening the shake screen's drawer lists past shake results, latest first; a row opens the detail. */
    @Test
    public void drawerListsPastShakeResults() throws Exception {
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class, discover(R.id.image6)).setup().get();
        // Two records are inserted in order; book 12 was inserted last, so it is listed first.
        activity.getDataAccess().insertRecord(11, "书一", "作者一", "玄幻", "好看", "连载", 1000);
        activity.getDataAccess().insertRecord(12, "书二", "作者二", "都市", "精彩", "完本", 2000);

        ((SlidingDrawer) activity.findViewById(R.id.slidingdrawer)).open();
        ListView list = activity.findViewById(R.id.shake_recore_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("书二", text(row, R.id.bookstore_booklist_item_name));
        assertEquals("作者二", text(row, R.id.bookstore_booklist_item_author));
        assertEquals("精彩", text(row, R.id.bookstore_booklist_item_chapter));

        // Position 1 is the older record, book 11.
        list.performItemClick(row, 1, 1);
        Intent open = next(activity);
        assertEquals(ShowBookActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("QDBookId", 0));
    }

    /** A failed shake request closes the dialog with a toast and lets the next shake search again. */
    @Test
    public void failedShakeClosesDialogAndRearms() throws Exception {
        online.server.stop();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Built without discover's intent, so the request fails because the server is already
        // stopped.
        ShakeActivity activity = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // A single sample with y at -20 is enough to start the search here.
        shadowOf(sensors).sendSensorEventToListeners(accel(sensors, 0f, -20f, 9.8f));
        assertTrue(activity.shakeHandled);
        waitForToast("加载失败，请检查网络");
        // After the failure toast, shakeHandled is cleared again, so a later shake starts a new
        // search.
        assertFalse(activity.shakeHandled);
        assertFalse(activity.searchDialog.isShowing());
        // Nothing is stored when the request fails.
        assertEquals(0, activity.getDataAccess().loadBookList().size());
    }

    /** A failed next page of a hot list toasts, keeps the rows and asks for the same page on the next tap. */
    @Test
    public void failedHotPageIsAskedAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotBookActivity.class);
        // A page size of 5 makes page 1 five rows, so a second page can be told apart by the count
        // going to 10.
        intent.putExtra("URL", "http://api.bookstore.example/BookStoreAPI/GetNewUpdateBooks.ashx?pageSize=5&pageIndex=");
        intent.putExtra("Title", "最近更新");
        HotBookActivity activity = Robolectric.buildActivity(HotBookActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lstBooklist);
        waitFor(() -> count(list) == 5);

        online.server.stop();
        TextView footer = activity.findViewById(R.id.bookstore_booklist_footer_name);
        ((View) footer.getParent()).performClick();
        waitForToast("加载失败，请检查网络");
        // The footer returns to its idle label and the 5 loaded rows stay.
        assertEquals("点击加载更多", footer.getText().toString());
        assertEquals(5, count(list));

        // Port 0 takes any free port; the property is pointed at that port for the app's next
        // request.
        online.server = BookServer.start(0);
        System.setProperty("qdreader.server", "http://127.0.0.1:" + online.server.port());
        ((View) footer.getParent()).performClick();
        waitFor(() -> count(list) == 10);
        // The retried request is again for page 2, so the failed page was not counted as loaded.
        assertTrue(online.requested("pageSize=5&pageIndex=2"));
    }
}
