/*
 * Robolectric tests of the text reader, driven the way a user would drive it. A TXT book is
 * written into the app's files directory, opened through a VIEW intent to the main screen, and the
 * reader screen that screen asks for is started. Taps on the page layer, the command bars, dialogs
 * and key events then change the page, the stored settings and the panels. Each step is followed
 * by idling the main looper, and sometimes by waiting on the reader's own threads, so that the
 * results can be asserted. The static helpers here are also used by other test classes.
 */
package com.jaltelio.QDReader.ui.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.jaltelio.QDReader.OnlineBooks.find;
import static com.jaltelio.QDReader.OnlineBooks.settle;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static com.jaltelio.QDReader.ui.v3.ReadSettingsTest.latest;
import static com.jaltelio.QDReader.ui.v3.ReadSettingsTest.setting;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.html.TxtPager;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookmarkEntry;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.layer.AutoScrollLayer;
import com.jaltelio.QDReader.ui.v3.view.ChapterListView;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts from the state that reset() restores, so no session, store or tip flag carries
 * over from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    public static File writeFile(String name, byte[] data) throws Exception {
        // The file goes into the application's files directory, so the app can open it by file
        // URI. An existing file with the same name is overwritten.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** A GBK text of three chapters, each a title line and 60 short paragraphs. */
    public static File writeTxt(String name) throws Exception {
        // The book has 3 chapters of 61 lines each: one title line and 60 paragraph lines. This
        // gives the pager enough text for several pages per chapter and gives the chapter split
        // three titles to find.
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            sb.append("第").append(c).append("章 开始\n");
            for (int i = 0; i < 60; i++) {
                sb.append("这是第").append(c).append("章的第").append(i).append("段文字，用来测试分页。\n");
            }
        }
        // The text is encoded as GBK rather than UTF-8, so opening the book depends on the
        // reader's TXT pager handling that encoding.
        return writeFile(name, sb.toString().getBytes("GBK"));
    }

    /**
     * Advances the main looper in 50 ms steps and also sleeps 50 ms of real time per step, so
     * background threads and looper-timed work both move forward. For example, idle(100) runs 2
     * steps; any value under 50 runs none and only performs the final idle.
     */
    public static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Runs whatever became due during the last step, and any work posted by that work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the file with the app (VIEW intent), then starts the reader the shelf asked for. */
    public static ActivityController<TextReadActivity> openWithApp(File f) throws Exception {
        // setup() takes MainActivity through create, start and resume with the VIEW intent, so it
        // handles the file URI the way it would for an outside app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity does not show the book itself: the test takes the intent it started, which
        // fails the assertion if nothing was started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return startReader(next);
    }

    /** Starts the reader and waits until its page has been prepared on its thread and shown. */
    public static ActivityController<TextReadActivity> startReader(Intent intent) throws Exception {
        // The reader prepares its page on a separate thread, so setup() alone does not leave a
        // page ready to read.
        ActivityController<TextReadActivity> c = Robolectric.buildActivity(TextReadActivity.class, intent).setup();
        ReadPageView r = c.get().reader;
        // Reads the private field prepareThread by reflection. The wait ends once that thread has
        // been created and has finished; a thread that has not been created yet keeps the wait
        // going.
        waitFor(() -> {
            Thread t = ReflectionHelpers.getField(r, "prepareThread");
            return t != null && !t.isAlive();
        });
        // The prepared page is handed back through the main looper, so it is shown only after this
        // idle.
        idle(100);
        return c;
    }

    /** What a fresh app start has: no session or tip flag left by an earlier test. */
    @Before
    public void freshStart() {
        reset();
    }

    /**
     * Closes the open stores before the fresh start, so the stores that follow are newly opened.
     */
    public static void reset() {
        OnlineBooks.closeStores();
        OnlineBooks.freshStart();
    }

    /** The panel's 目录; waits until a TXT book's chapter split on its thread has ended (the slide is not drawn). */
    public static void chapterList(TextReadActivity a) throws Exception {
        command(a, "目录");
        // Waits until there is no panel, or until the panel's private loadThread is absent or has
        // ended. The chapter split of a TXT book runs on that thread.
        waitFor(() -> {
            Thread t = a.chapterListPanel == null ? null : ReflectionHelpers.getField(a.chapterListPanel, "loadThread");
            return t == null || !t.isAlive();
        });
        // Three seconds of looper time let the panel's delayed messages run. The slide itself is
        // not drawn under Robolectric.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Returns the text of the page the pager is showing. The tests compare these strings to tell
     * whether the page changed.
     */
    public static String page(TextReadActivity a) {
        return a.reader.bookPager.getPageText();
    }

    /**
     * The first child of the reader is the page-turn layer, so it is the view that receives taps.
     * Its class changes with the page-switch setting and with auto-scroll.
     */
    public static View layer(TextReadActivity a) {
        return a.reader.getChildAt(0);
    }

    public static void tap(View v, float x, float y) throws Exception {
        OnlineBooks.tap(v, x, y);
        // 600 ms of looper time covers the tap's handling and the page-turn work it posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Tap in the middle of the page, then one of the commands of its bars. Robolectric
     * reports a changed window (brightness, flags) as a configuration change on the next frame,
     * which rebuilds the reader and its panels: that frame is let pass first.
     */
    public static void command(TextReadActivity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        OnlineBooks.readerCommand(a, name);
        // Lets the command's effects (dialogs, re-layout, page rebuild) settle before the caller
        // asserts.
        idle(100);
    }

    /** B4/B6: opened with the app, the TXT book shows its first page through the TXT pager. */
    @Test
    public void openTxtRendersFirstPage() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("one.txt")).get();
        assertTrue(a.reader.bookPager instanceof TxtPager);
        // The first page begins with the chapter title and runs straight into the first paragraph,
        // with no newline in the page text.
        assertTrue(page(a).startsWith("第1章 开始这是第1章的第0段"));
        assertEquals(0f, a.reader.bookPager.getProgress(), 0f);
        // A battery level of 45 out of a scale of 50 should reach the pager as 45 * 100 / 50 = 90
        // percent.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        // The broadcast is delivered asynchronously, so the test waits for the pager's value
        // rather than reading it at once.
        waitFor(() -> a.reader.bookPager.batteryLevel == 90);
        assertEquals(90, a.reader.bookPager.batteryLevel);
    }

    /** B9: taps on the right and left turn the page; the first page says so; volume keys turn when set (更多). */
    @Test
    public void pageTurningByTouchAndVolumeKeys() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("turn.txt")).get();
        String first = page(a);
        View l = layer(a);
        // A tap near the bottom-right corner counts as "next page".
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        String second = page(a);
        assertNotEquals(first, second);
        assertTrue(a.reader.bookPager.getProgress() > 0);
        // A tap near the top-left corner counts as "previous page", which brings back the first
        // page.
        tap(l, 10, 10);
        assertEquals(first, page(a));
        // A second backward tap on the first page does not move; it shows a toast instead.
        tap(l, 10, 10);
        assertEquals("当前已经是第一页", ShadowToast.getTextOfLatestToast());
        assertEquals(first, page(a));

        // volume keys turn by default, and do nothing once 更多 has the setting off
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(100);
        assertEquals(second, page(a));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle(100);
        assertEquals(first, page(a));
        // Opens the 更多 settings screen from the reader; clicking the volume-key row there turns
        // the stored SettingVolumeKeyPage to "0".
        MoreActivity more = ReadSettingsTest.openMore(a);
        more.findViewById(com.jaltelio.QDReader_C2162767.R.id.read_screenVolumeKeyPage).performClick();
        assertEquals("0", setting(a, "SettingVolumeKeyPage"));
        // Returns to the same reader activity, which then has to apply the changed setting.
        ReadSettingsTest.backToReader(a, more);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(100);
        assertEquals(first, page(a));
    }

    /** B10: leaving the reader saves the position; opening the book again starts there. */
    @Test
    public void positionSavedAndRestored() throws Exception {
        ActivityController<TextReadActivity> c = openWithApp(writeTxt("pos.txt"));
        View l = layer(c.get());
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        String third = page(c.get());
        // The first element of the pager's position is what gets stored in the book's chapterIndex
        // when the reader is left.
        int offset = c.get().reader.bookPager.getPosition()[0];
        // The save happens while the activity goes through pause, stop and destroy; the stored
        // book row is read only afterwards.
        c.pause().stop().destroy();
        BookItem saved = c.get().getDataAccess().getBook(c.get().bookId);
        assertEquals(offset, saved.chapterIndex);

        // Reuses the same intent, so the new reader opens the same book and must start from the
        // saved position.
        TextReadActivity again = startReader(c.get().getIntent()).get();
        assertEquals(third, page(again));
    }

    /** B11: each appearance control of the command bar stores its setting and the reader applies it. */
    @Test
    public void appearanceSettings() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("look.txt")).get();
        ReadPageView r = a.reader;
        // The starting font size comes from the stored settings, so the test works relative to it:
        // two increases and one decrease give size + 1.
        int size = r.fontSize;
        String before = page(a);
        command(a, "字号+");
        command(a, "字号+");
        command(a, "字号-");
        assertEquals(size + 1, r.fontSize);
        assertEquals(String.valueOf(size + 1), setting(a, "SettingFontSize"));
        // A bigger font fits less text on a page, so the text of the first page changes.
        assertNotEquals(before, page(a));
        // a turned screen rebuilds the page and its bars: the shown ones close, none is left behind
        android.widget.PopupWindow bar = r.overlayController.bottomPanel;
        assertTrue(bar.isShowing());
        // Calls the configuration handler directly, as a screen rotation would; the bottom bar
        // that was showing must close.
        r.onConfigurationChanged(a.getResources().getConfiguration());
        assertFalse(bar.isShowing());
        command(a, "夜间");
        assertEquals("1", setting(a, "SettingIsNight"));
        // In night mode the pager has no page background.
        assertEquals(null, r.bookPager.pageBackground);
        command(a, "阅读背景");
        // Item 1 of the background list stores background image "2" and turns night mode off; the
        // font colour changes with it.
        shadowOf(latest()).clickOnItem(1);
        assertEquals("2", setting(a, "SettingBackImage"));
        assertEquals("0", setting(a, "SettingIsNight"));
        assertEquals(0xFF3B494C, r.fontColor);
        command(a, "背景颜色");
        // The colour picker is a 4x4 grid. Swatch 8 is row 2, column 0 (both counted from 0).
        swatch((android.app.Dialog) ShadowDialog.getLatestDialog(), 8).performClick();
        assertEquals(String.valueOf(0xFFC7EDCC), setting(a, "SettingBackColor"));
        // Choosing a plain colour stores "-999" as the background image.
        assertEquals("-999", setting(a, "SettingBackImage"));
        assertEquals(0xFFC7EDCC, r.backColor);
        command(a, "字体颜色");
        // Swatch 15 is row 3, column 3, the last cell of the grid.
        swatch((android.app.Dialog) ShadowDialog.getLatestDialog(), 15).performClick();
        assertEquals(String.valueOf(0xFF8B0000), setting(a, "SettingFontColor"));
        assertEquals(0xFF8B0000, r.fontColor);
        command(a, "行间距+");
        // One step up stores line height "4"; the pager's private lineSpacing must equal
        // BookPager.lineHeightFor(4).
        assertEquals("4", setting(a, "SettingLineHeight"));
        assertEquals(com.jaltelio.QDReader.html.BookPager.lineHeightFor(4), (Float) ReflectionHelpers.getField(r.bookPager, "lineSpacing"), 0.001f);
        command(a, "行间距-");
        assertEquals("3", setting(a, "SettingLineHeight"));
        command(a, "亮度");
        // Moving the dialog's slider to 6 stores brightness "7" and sets the window brightness to
        // 0.06.
        find(latest().getWindow().getDecorView(), android.widget.SeekBar.class).setProgress(6);
        assertEquals("7", setting(a, "SettingBrightness"));
        assertEquals(0.06f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Full screen toggles, so the expected stored value is 1 - full: a start of 0 expects "1",
        // and a start of 1 expects "0".
        int full = r.fullScreen;
        command(a, "全屏");
        // The window's FLAG_FULLSCREEN bit must agree with the stored value.
        assertEquals(String.valueOf(1 - full), setting(a, "SettingFullScreen"));
        assertEquals(1 - full, (a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 ? 1 : 0);
        command(a, "翻页效果");
        // Page-switch item 3 replaces the page layer with a FadeLayer, and the page must still
        // have text after the rebuild.
        shadowOf(latest()).clickOnItem(3);
        assertEquals("3", setting(a, "SettingPageSwitch"));
        assertEquals("FadeLayer", layer(a).getClass().getSimpleName());
        assertTrue(page(a).length() > 0);
        command(a, "横竖屏");
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        // a picture of one's own: the chooser (request 101), then the path the gallery gives
        command(a, "阅读背景");
        shadowOf(latest()).clickOnItem(6);
        // Item 6 of the background list starts an activity for result instead of choosing an image
        // itself.
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, chooser.requestCode);
        // The picture is a real 8x8 PNG, so the reader can decode it into the page background.
        File picture = new File(a.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Hands the reader the gallery URI as the chooser's result. The reader then queries it for
        // a file path and stores that path with background image "-1".
        shadowOf(a).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(picture.getPath(), setting(a, "SettingBackImagePath"));
        assertEquals("-1", setting(a, "SettingBackImage"));
        assertNotNull(r.bookPager.pageBackground);
        // the brightness set in the reader holds when the book is opened again
        assertEquals(0.06f, startReader(a.getIntent()).get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** The system's picture gallery the chooser leads to: it holds one picture, picked.png. */
    public static final class Gallery extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Builds the cursor from the caller's own column list and fills one row with the path
            // of picked.png, whatever the URI, selection or sort order.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(new Object[] {new File(getContext().getFilesDir(), "picked.png").getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations store nothing and return null or 0, because the reader only
            // queries this provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** B12: auto-scroll from the panel swaps in the scrolling layer; a tap leaves it. */
    @Test
    public void autoScrollAndLeave() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("auto.txt")).get();
        command(a, "自动阅读");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the auto-read dialog stores speed "50" and puts an AutoScrollLayer in place of
        // the page layer.
        shadowOf(d).clickOnItem(1);
        idle(100);
        assertEquals("50", setting(a, "SettingAutoScroll"));
        assertTrue(layer(a) instanceof AutoScrollLayer);
        // The offset grows as time passes, so the test waits for it to exceed its start value.
        float start = ((AutoScrollLayer) layer(a)).getOffset();
        waitFor(() -> ((AutoScrollLayer) layer(a)).getOffset() > start);
        assertTrue(((AutoScrollLayer) layer(a)).getOffset() > start);
        // Any tap on the scrolling layer leaves auto-scroll and restores a normal page layer.
        tap(layer(a), 100, 100);
        assertFalse(layer(a) instanceof AutoScrollLayer);
    }

    /** B13: the panel's slider jumps by percent; the chapter list, 上一章 and 下一章 jump by chapter. */
    @Test
    public void progressSliderAndChapterJump() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("nav.txt")).get();
        View l = layer(a);
        tap(l, l.getWidth() / 2f, l.getHeight() / 2f);
        // The centre tap opened the bars; the slider is found inside the bottom panel's content.
        android.widget.SeekBar bar = find(a.reader.overlayController.bottomPanel.getContentView(), android.widget.SeekBar.class);
        bar.setProgress(50);
        // The jump happens when tracking stops, so setProgress alone would not move the page; the
        // listener is called as a finger release would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(100);
        // A slider value of 50 out of 100 should land near progress 0.5, within 0.02, because the
        // page boundaries fall where they fall.
        assertEquals(0.5f, a.reader.bookPager.getProgress(), 0.02f);

        chapterList(a);
        settle(a);
        ListView list = a.findViewById(com.jaltelio.QDReader_C2162767.R.id.bookdirectorylist);
        assertEquals(3, list.getAdapter().getCount());
        // List positions count from 0, so row 2 is the third chapter.
        shadowOf(list).performItemClick(2);
        settle(a);
        assertFalse(a.isBlocking());
        assertTrue(page(a).startsWith("第3章 开始"));
        command(a, "上一章");
        assertTrue(page(a).startsWith("第2章 开始"));
        command(a, "下一章");
        assertTrue(page(a).startsWith("第3章 开始"));

        // at the end of a local book a forward tap stays on the last page and opens nothing
        bar = find(a.reader.overlayController.bottomPanel.getContentView(), android.widget.SeekBar.class);
        // A value of 100 jumps to the end; the first tap after that reaches the last page.
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        String last = page(a);
        // A second forward tap on the last page of a local book changes nothing and starts no
        // activity.
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        assertTrue(a.reader.bookPager.isLastPage());
        assertEquals(last, page(a));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** Colour i of the colour picker's 4x4 grid. */
    static View swatch(android.app.Dialog picker, int i) {
        // The dialog's content holds the grid as its first child, and each row of the grid is a
        // ViewGroup of 4 swatches.
        ViewGroup grid = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Index i maps to row i / 4 and column i % 4; for example, 8 gives row 2, column 0.
        return ((ViewGroup) grid.getChildAt(i / 4)).getChildAt(i % 4);
    }

    /** B14/B15: 互动 opens the right panel, which holds the page; Back closes it, then the left panel (目录), then leaves auto-scroll, then closes the reader. */
    @Test
    public void backKeyClosesPanelThenReader() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("back.txt")).get();
        String first = page(a);
        // 互动 opens a panel that blocks the reader, so a page tap afterwards must not turn the
        // page.
        command(a, "互动");
        settle(a);
        assertTrue(a.isBlocking());
        assertNotNull(a.actionHandler);
        View l = layer(a);
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        assertEquals(first, page(a));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back closes the open panel without leaving the reader.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        settle(a);
        assertFalse(a.isBlocking());

        chapterList(a);
        assertTrue(a.isBlocking());
        settle(a);
        // The next Back closes the chapter-list panel; the reader stays open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        settle(a);
        assertFalse(a.isBlocking());
        assertFalse(a.isFinishing());
        command(a, "自动阅读");
        shadowOf(latest()).clickOnItem(1);
        assertTrue(layer(a) instanceof AutoScrollLayer);
        // With auto-scroll on, Back only leaves auto-scroll; the Back after that finishes the
        // activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(layer(a) instanceof AutoScrollLayer);
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    /** B14: Back in a server book from the shelf (the bundled one) first offers the update notice; 开启 stores it and closes. */
    @Test
    public void backKeyOnServerBookOffersUpdateNotice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bundled book on the shelf is read through the server pager, not the TXT pager.
        TextReadActivity a = OnlineBooks.readFromShelf(main, "书架1", "山居小记").get();
        assertTrue(a.reader.bookPager instanceof com.jaltelio.QDReader.html.QdPager);

        // Back does not finish at once here; it first shows a dialog offering the update notice.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = latest();
        assertEquals("是否开启本书的更新提醒？有新章节时会通知您。", shadowOf(d).getMessage().toString());
        assertFalse(a.isFinishing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(a.isFinishing());
        // Accepting stores updateNotify 1 on the book row and then finishes the reader.
        assertEquals(1, a.getDataAccess().getBook(a.bookId).updateNotify);
    }

    /** B16: the first chapter list of a TXT book splits it into chapters and marks it split. */
    @Test
    public void txtChapterSplit() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("split.txt")).get();
        // No chapters are known before the chapter list has been opened for the first time.
        assertEquals(0, a.reader.getChapterTitles().length);
        chapterList(a);
        String[] titles = a.reader.getChapterTitles();
        assertEquals(3, titles.length);
        assertEquals("第2章 开始", titles[1].trim());
        // After the split, the book row's cacheState becomes 1, marking the book as split.
        assertEquals(1, a.getDataAccess().getBook(a.bookId).cacheState);
        ListView list = a.findViewById(com.jaltelio.QDReader_C2162767.R.id.bookdirectorylist);
        // Builds the first row straight from the adapter, so the title can be read without the
        // list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("第1章 开始", ((TextView) row.findViewById(com.jaltelio.QDReader_C2162767.R.id.txtChapterName)).getText().toString().trim());
    }

    /** B17: add bookmarks from the top bar, list them, jump to one, delete one, delete all. */
    @Test
    public void localBookmarks() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("mark.txt")).get();
        View l = layer(a);
        tap(l, l.getWidth() / 2f, l.getHeight() / 2f);
        // The first bookmark is added on the first page, before any turn.
        withText(a.reader.overlayController.topPanel.getContentView(), "书签").performClick();
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        String third = page(a);
        tap(l, l.getWidth() / 2f, l.getHeight() / 2f);
        withText(a.reader.overlayController.topPanel.getContentView(), "书签").performClick();
        // The second bookmark, on the third page, is confirmed by a toast.
        assertEquals("加入书签成功", ShadowToast.getTextOfLatestToast());
        // Turns back one page, so the later jump to the bookmark can show a change.
        tap(l, 10, 10);

        chapterList(a);
        ChapterListView panel = find(a.getWindow().getDecorView(), ChapterListView.class);
        // Switches the panel from chapters to bookmarks.
        a.findViewById(com.jaltelio.QDReader_C2162767.R.id.v3_bookdirectory_title_bookmark).performClick();
        ListView list = panel.listView;
        assertEquals(2, list.getAdapter().getCount());
        // The stored order of the bookmarks is not assumed. The first bookmark was made on the
        // first page with progress 0, so whichever entry has progress above 0 is the later one.
        int later = ((BookmarkEntry) a.getDataAccess().getBookmarkEntries(a.bookId).get(1)).progress > 0 ? 1 : 0;
        View row = list.getAdapter().getView(later, null, list);
        float progress = ((BookmarkEntry) a.getDataAccess().getBookmarkEntries(a.bookId).get(later)).progress;
        assertTrue(progress > 0);
        // The row shows progress as a percentage with two decimals; for example, 0.1234 appears as
        // "进度:12.34%".
        assertNotNull(withText(row, "进度:" + new java.text.DecimalFormat("0.00").format(100.0f * progress) + "%"));
        shadowOf(list).performItemClick(later);
        idle(300);
        assertEquals(third, page(a));

        BookmarkEntry one = (BookmarkEntry) a.getDataAccess().getBookmarkEntries(a.bookId).get(0);
        // Group 3 with a bookmark id deletes that single bookmark after the dialog is confirmed.
        a.onContextItemSelected(menuItem(one.bookmarkId, 3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, a.getDataAccess().getBookmarkEntries(a.bookId).size());
        assertEquals(1, list.getAdapter().getCount());
        // Group 4 with the book id deletes every bookmark of the book after the dialog is
        // confirmed.
        a.onContextItemSelected(menuItem(a.bookId, 4));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, a.getDataAccess().getBookmarkEntries(a.bookId).size());
        // With no bookmarks left, the panel's empty view shows 暂无书签.
        assertEquals("暂无书签", panel.emptyView.getText().toString());
    }

    /**
     * Builds the menu item that the context menu would pass back: its item id names what to act
     * on, and its group id selects the action.
     */
    static RoboMenuItem menuItem(int id, int group) {
        RoboMenuItem item = new RoboMenuItem(id);
        item.setGroupId(group);
        return item;
    }

    /** B21: read-aloud speaks the page and turns to the next page when the page is done; 朗读 again stops it. */
    @Test
    public void readAloudTurnsPages() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("tts.txt")).get();
        String first = page(a);
        // The first 朗读 starts speaking; the second one stops it.
        command(a, "朗读");
        assertTrue(a.reader.ttsChecker.speaking);
        // A minute of looper time lets the speech progress reach the end of the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The turn to the next page may arrive through other threads, so the test waits until the
        // page text changes.
        waitFor(() -> !first.equals(page(a)));
        assertNotEquals(first, page(a));
        command(a, "朗读");
        assertFalse(a.reader.ttsChecker.speaking);
    }
}
