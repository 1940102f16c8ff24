package com.jaltelio.QDReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.network.BookDownloader;
import com.jaltelio.QDReader.service.remote.RemoteService;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;
import com.jaltelio.QDReader.util.AppConfig;
import com.jaltelio.QDReader_C2162767.R;

import bookserver.BookServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test rule of the online-book tests: runs the book-server stand-in for one test and points the
 * app at it; signs a user in the way AutoLoginTask stores the reply of /api/Login.ashx. Its static
 * helpers (waiting on the main looper, finding views and rows) are the ones all tests share.
 */
public final class OnlineBooks extends ExternalResource {

    public BookServer server;
    private java.util.Set<Thread> threadsBefore;

    @Override
    protected void before() {
        // chapter stores a finishing thread of an earlier test may have opened
        closeStores();
        freshStart();
        server = BookServer.start(0);
        System.setProperty("qdreader.server", "http://127.0.0.1:" + server.port());
        threadsBefore = Thread.getAllStackTraces().keySet();
    }

    @Override
    protected void after() {
        // let the app's worker threads of this test finish and post here, not into the next test
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> !threadsBefore.contains(t) && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED))) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        closeStores();
        AppConfig.setAccessToken(null);
        AppConfig.remoteKey = null;
        System.clearProperty("qdreader.server");
        server.stop();
    }

    /** Closes the cached chapter stores; a thread still finishing may open one meanwhile, so that is tried again. */
    public static void closeStores() {
        for (int i = 0; ; i++) {
            try {
                ChapterDatabase.closeAll();
                return;
            } catch (java.util.ConcurrentModificationException e) {
                if (i == 100) {
                    throw e;
                }
            }
        }
    }

    /** Clears what a fresh app start would not have: the session of an earlier test and the once-per-process tip flag. */
    public static void freshStart() {
        AppConfig.setAccessToken(null);
        AppConfig.remoteKey = null;
        ReadPageView.tipShown = false;
    }

    public static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the app on the bookshelf screen (the first tab). */
    public static MainActivity startOnShelf() {
        SettingsStore.putString(app().getDataAccess(), "SettingMainScreen", "0");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Creates the download service and makes binding to it (as the app does) hand out its binder. */
    public static RemoteService bindableService() {
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        Intent intent = new Intent(app(), RemoteService.class);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), RemoteService.class), service.onBind(intent));
        return service;
    }

    /** Whether the app sent the broadcast action for the book. */
    public static boolean broadcast(String action, int bookId) {
        // by index: the download service adds to the list from its own thread while this reads it
        java.util.List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        for (int i = 0; i < sent.size(); i++) {
            Intent intent = sent.get(i);
            if (intent != null && action.equals(intent.getAction()) && intent.getIntExtra("QDBookId", -1) == bookId) {
                return true;
            }
        }
        return false;
    }

    /** The next activity of the given class the screen started (others skipped), waiting for it. */
    public static Intent started(final ShadowActivity screen, final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = screen.getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** From the main screen: the store tab, then the book's cover in its gallery; builds the detail screen that opens. */
    public static ShowBookActivity openBook(MainActivity main, int bookId) throws Exception {
        main.findViewById(R.id.main_btn3).performClick();
        android.widget.Gallery gallery = main.findViewById(R.id.gallery);
        waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0);
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            gallery.performItemClick(null, i, 0);
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (intent.getIntExtra("QDBookId", 0) == bookId) {
                return Robolectric.buildActivity(ShowBookActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError("no cover of " + bookId);
    }

    /** Starts the reader from the intent a screen started, and lets its page be prepared. */
    public static ActivityController<TextReadActivity> openReader(Intent intent) {
        ActivityController<TextReadActivity> controller = Robolectric.buildActivity(TextReadActivity.class, intent).setup();
        // the page is prepared on a thread; it is let finish before the screen's own refreshes run
        // (one task at a time, so that no toast of those refreshes is run here and missed by waitForToast)
        ReadPageView reader = controller.get().reader;
        long deadline = System.nanoTime() + DEADLINE_NS;
        while (ReflectionHelpers.getField(reader, "prepareThread") == null && System.nanoTime() < deadline) {
            runOneTask();
        }
        try {
            Thread prepare = ReflectionHelpers.getField(reader, "prepareThread");
            if (prepare == null) {
                throw new AssertionError("page not prepared");
            }
            prepare.join(DEADLINE_NS / 1_000_000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return controller;
    }

    /** Signs in at the server and stores the user as AutoLoginTask does; returns the user id. */
    public static long signIn(String name) throws Exception {
        BaseApplication app = app();
        JSONObject reply = new BookDownloader(app, 0).requestJson(name, "secret");
        UserInfo user = UserInfo.parse(reply.getString("UserInfo"));
        SettingsStore.putString(app.getDataAccess(), "SettingUserToken", user.token);
        SettingsStore.putString(app.getDataAccess(), "SettingCmfuToken", reply.getString("cmfuToken"));
        user.save(app);
        app.loadUserInfo();
        return user.userId;
    }

    /**
     * Runs the main looper one task at a time until a toast with the text shows (screens reuse one
     * toast, so a later text would hide it); at most 10 s.
     */
    public static void waitForToast(String text) {
        long deadline = System.nanoTime() + DEADLINE_NS;
        while (System.nanoTime() < deadline) {
            runOneTask();
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
        }
        throw new AssertionError("no toast " + text + ", latest " + ShadowToast.getTextOfLatestToast());
    }

    /** Runs the next task of the main looper; with none due, lets 10 ms pass (5 ms of them really). */
    static void runOneTask() {
        if (shadowOf(Looper.getMainLooper()).isIdle()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } else {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** How long a wait for work on other threads may take on a slow, busy machine. */
    static final long DEADLINE_NS = 30_000_000_000L;

    /** Runs the main looper (its clock too) until done gives true, work on other threads included; at most 30 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(done, 30);
    }

    /** The same, at most the given seconds. */
    public static void waitFor(Callable<Boolean> done, int seconds) throws Exception {
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.call();
        }, seconds);
    }

    /** Runs what is due on the main looper (its clock standing) until done gives true, work on other threads included, then once more; at most 30 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        until(() -> {
            idle();
            return done.call();
        }, 30);
        idle();
    }

    /** Polls step (every 20 ms) until it gives true; fails after the given seconds. */
    public static void until(Callable<Boolean> step, int seconds) throws Exception {
        long deadline = System.nanoTime() + seconds * 1_000_000_000L;
        while (!step.call()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Runs what is due on the main looper (its clock standing). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 700 ms pass and draws a frame, as the screen does, so 500 ms scroll animations end. */
    public static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** Whether the thread was started and has ended. */
    public static boolean ended(Thread thread) {
        return thread != null && !thread.isAlive();
    }

    /** The next activity the screen started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the server was asked for a path or query holding part. */
    public boolean requested(String part) {
        return server.requests().stream().anyMatch(r -> r.contains(part));
    }

    /** The server book synced for the signed-in user (its row of the shelf store). */
    public static BookItem synced(int bookId, long userId) {
        assertEquals(0, BookCacheHelper.cacheBookChapters(bookId, app(), app().getDataAccess(), false));
        return app().getDataAccess().getBook(bookId, userId);
    }

    /** The first view of the type under view (itself included, depth first) that passes the test, or null. */
    public static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    /** The first text view under view that shows the text, or null. */
    public static TextView withText(View view, String text) {
        return find(view, TextView.class, v -> text.contentEquals(v.getText()));
    }

    /** The texts of the shown text views under view, depth first (what is typed into edit boxes left out). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && !(view instanceof EditText)) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** The text of the text view with the id under view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the text view with the id in a row of the list (header rows not counted). */
    public static String text(ListView list, int row, int id) {
        return text(adapter(list).getView(row, null, list), id);
    }

    /** The list's own adapter, without the header and footer rows. */
    public static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** How many rows the list's own adapter holds; 0 without a list or adapter. */
    public static int count(ListView list) {
        return list == null || list.getAdapter() == null ? 0 : adapter(list).getCount();
    }

    /** From the main screen: the shelf's tab, then the book's row; the reader that opens (request 5), built from the intent it started. */
    public static ActivityController<TextReadActivity> readFromShelf(MainActivity main, String tab, String name) throws Exception {
        settle(main);
        withText(main.findViewById(R.id.booksview_category), tab).performClick();
        settle(main);
        clickRow(main, name);
        return openReader(started(shadowOf(main), TextReadActivity.class));
    }

    /** The menu key on the main screen (its shelf menu), then the command; a second one is tapped in the app menu the first (更多) opened. */
    public static void menu(MainActivity main, String... commands) {
        main.onCreateOptionsMenu(null);
        idle();
        for (int i = 0; i < commands.length; i++) {
            withText(ReflectionHelpers.getField(main.menuHelper, i == 0 ? "menuPanel" : "contentView"), commands[i]).performClick();
            idle();
        }
    }

    /** Taps the book's row on the shown shelf page once it shows (in edit mode this ticks it). */
    public static void clickRow(MainActivity main, String name) throws Exception {
        ListView[] list = new ListView[1];
        int[] row = {-1};
        waitFor(() -> {
            list[0] = main.bookshelfView.dragSpace.getCurrentView().findViewById(R.id.localbooklist);
            shadowOf(list[0]).populateItems();
            for (int i = 0; i < list[0].getChildCount(); i++) {
                row[0] = withText(list[0].getChildAt(i), name) != null ? i + list[0].getFirstVisiblePosition() : row[0];
            }
            return row[0] >= 0;
        });
        shadowOf(list[0]).performItemClick(row[0]);
        idle();
    }

    /** The main screen's 更多 button, then the More screen it starts. */
    public static com.jaltelio.QDReader.ui.v3.MoreActivity more(MainActivity main) throws Exception {
        main.findViewById(R.id.main_btn4).performClick();
        return Robolectric.buildActivity(com.jaltelio.QDReader.ui.v3.MoreActivity.class, started(shadowOf(main), com.jaltelio.QDReader.ui.v3.MoreActivity.class)).setup().get();
    }

    /**
     * The download service as Android runs it for the main screen: created from the intent the screen started and its
     * binder handed to the screen's bind. Its start command only starts the update checker's timer (D4's tests run it);
     * it is left out so that no timer outlives the test.
     */
    public static RemoteService startedService(Activity main) {
        Intent intent = shadowOf(main).getNextStartedService();
        RemoteService service = Robolectric.buildService(RemoteService.class, intent).create().get();
        for (android.content.ServiceConnection bound : shadowOf(app()).getBoundServiceConnections()) {
            bound.onServiceConnected(intent.getComponent(), service.onBind(intent));
        }
        return service;
    }

    /** Shows the screen's options menu, as the menu key does, and picks the item with the title. */
    public static void optionsMenuItem(Activity screen, String title) {
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                screen.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * From the start on the web shelf: the tab of the server book's shelf, then the book's row; the reader
     * the tap starts (at the book's saved position), its page prepared.
     */
    public static TextReadActivity readFromShelf(int qdBookId) throws Exception {
        MainActivity main = startOnShelf();
        BookItem book = app().getDataAccess().getBook(qdBookId, app().getCurrentUserId());
        for (Object category : main.bookshelfView.categories) {
            if (((com.jaltelio.QDReader.model.BookCategory) category).id == book.categoryId) {
                return readFromShelf(main, ((com.jaltelio.QDReader.model.BookCategory) category).name, book.bookName).get();
            }
        }
        throw new AssertionError("no shelf tab for " + book.bookName);
    }

    /**
     * A tap in the middle of the reader's page, which shows its top and bottom bars at once, then a tap on
     * the command with the text in either bar. No frame runs in between: Robolectric may dispatch the
     * configuration again once a popup is shown, and the page rebuilt for it drops the bars.
     */
    public static void readerCommand(TextReadActivity reader, String name) {
        View layer = reader.reader.getChildAt(0);
        tap(layer, layer.getWidth() / 2f, layer.getHeight() / 2f);
        TextView button = withText(reader.reader.overlayController.bottomPanel.getContentView(), name);
        if (button == null) {
            button = withText(reader.reader.overlayController.topPanel.getContentView(), name);
        }
        button.performClick();
        idle();
    }

    /** A tap at x, y of the view: the down, then the up only if the view took the down (as the screen hands on touches). */
    public static void tap(View view, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        if (view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /**
     * The signed-in user's copy of a server book (catalogue stored, its last chapter bought and
     * downloaded earlier); then from the app's start: the store's detail page of the book, its 阅读
     * button, the reader that opens, a middle tap and at once (a late configuration change rebuilds
     * the command bar) its progress slider to the end.
     */
    public static TextReadActivity readToEnd(long userId, int bookId, int lastChapterId) throws Exception {
        synced(bookId, userId);
        ChapterDatabase store = ChapterDatabase.getInstance(app(), bookId, userId);
        store.saveVipChapterContent(lastChapterId, "全书完。".getBytes("UTF-8"));
        store.setChapterDownloaded(lastChapterId, 1);
        ShowBookActivity detail = openBook(Robolectric.buildActivity(MainActivity.class).setup().get(), bookId);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.bookstore_showbook_bookname).length() > 0);
        detail.findViewById(R.id.bookstore_showbook_img).performClick();
        TextReadActivity reader = openReader(started(shadowOf(detail), TextReadActivity.class)).get();
        // the reader fetches the first chapter on opening, then shows it from its start
        idleUntil(() -> !reader.bookDownloader.isBusy());
        View page = reader.reader.getChildAt(0);
        tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        android.widget.SeekBar bar = find(reader.reader.overlayController.bottomPanel.getContentView(), android.widget.SeekBar.class);
        bar.setProgress(bar.getMax());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        return reader;
    }
}
