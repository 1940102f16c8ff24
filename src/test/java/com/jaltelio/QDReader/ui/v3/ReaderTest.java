package com.jaltelio.QDReader.ui.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.jaltelio.QDReader.OnlineBooks.find;
import static com.jaltelio.QDReader.OnlineBooks.waitFor;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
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

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    public static File writeFile(String name, byte[] data) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** A GBK text of three chapters, each a title line and 60 short paragraphs. */
    public static File writeTxt(String name) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            sb.append("第").append(c).append("章 开始\n");
            for (int i = 0; i < 60; i++) {
                sb.append("这是第").append(c).append("章的第").append(i).append("段文字，用来测试分页。\n");
            }
        }
        return writeFile(name, sb.toString().getBytes("GBK"));
    }

    public static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the file with the app (VIEW intent), then starts the reader the shelf asked for. */
    public static ActivityController<TextReadActivity> openWithApp(File f) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return startReader(next);
    }

    /** Starts the reader and waits until its page has been prepared on its thread and shown. */
    public static ActivityController<TextReadActivity> startReader(Intent intent) throws Exception {
        ActivityController<TextReadActivity> c = Robolectric.buildActivity(TextReadActivity.class, intent).setup();
        ReadPageView r = c.get().reader;
        waitFor(() -> {
            Thread t = ReflectionHelpers.getField(r, "prepareThread");
            return t != null && !t.isAlive();
        });
        idle(100);
        return c;
    }

    /** What a fresh app start has: no session or tip flag left by an earlier test. */
    @Before
    public void freshStart() {
        reset();
    }

    public static void reset() {
        OnlineBooks.closeStores();
        OnlineBooks.freshStart();
    }

    /** The panel's 目录; waits until a TXT book's chapter split on its thread has ended (the slide is not drawn). */
    public static void chapterList(TextReadActivity a) throws Exception {
        command(a, "目录");
        waitFor(() -> {
            Thread t = a.chapterListPanel == null ? null : ReflectionHelpers.getField(a.chapterListPanel, "loadThread");
            return t == null || !t.isAlive();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    public static String page(TextReadActivity a) {
        return a.reader.bookPager.getPageText();
    }

    public static View layer(TextReadActivity a) {
        return a.reader.getChildAt(0);
    }

    public static void tap(View v, float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Tap in the middle of the page, then one of the commands of the bottom panel. */
    public static void command(TextReadActivity a, String name) throws Exception {
        View l = layer(a);
        tap(l, l.getWidth() / 2f, l.getHeight() / 2f);
        View button = withText(a.reader.overlayController.bottomPanel.getContentView(), name);
        assertNotNull(name, button);
        button.performClick();
        idle(100);
    }

    /** B4/B6: opened with the app, the TXT book shows its first page through the TXT pager. */
    @Test
    public void openTxtRendersFirstPage() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("one.txt")).get();
        assertTrue(a.reader.bookPager instanceof TxtPager);
        assertTrue(page(a).startsWith("第1章 开始这是第1章的第0段"));
        assertEquals(0f, a.reader.bookPager.getProgress(), 0f);
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        waitFor(() -> a.reader.bookPager.batteryLevel == 90);
        assertEquals(90, a.reader.bookPager.batteryLevel);
    }

    /** B9: taps on the right and left turn the page; the first page says so; volume keys turn when set. */
    @Test
    public void pageTurningByTouchAndVolumeKeys() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("turn.txt")).get();
        String first = page(a);
        View l = layer(a);
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        String second = page(a);
        assertNotEquals(first, second);
        assertTrue(a.reader.bookPager.getProgress() > 0);
        tap(l, 10, 10);
        assertEquals(first, page(a));
        tap(l, 10, 10);
        assertEquals("当前已经是第一页", ShadowToast.getTextOfLatestToast());
        assertEquals(first, page(a));

        // volume keys turn by default, and do nothing once the setting is off
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(100);
        assertEquals(second, page(a));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle(100);
        assertEquals(first, page(a));
        SettingsStore.put(a.getDataAccess(), "SettingVolumeKeyPage", "0");
        a = startReader(a.getIntent()).get();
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
        int offset = c.get().reader.bookPager.getPosition()[0];
        c.pause().stop().destroy();
        BookItem saved = c.get().getDataAccess().getBook(c.get().bookId);
        assertEquals(offset, saved.chapterIndex);

        TextReadActivity again = startReader(c.get().getIntent()).get();
        assertEquals(third, page(again));
    }

    /** B11: the panel's font size and night commands, and the other setters, store and redraw. */
    @Test
    public void appearanceSettings() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("look.txt")).get();
        ReadPageView r = a.reader;
        int size = r.fontSize;
        String before = page(a);
        command(a, "字号+");
        assertEquals(size + 1, r.fontSize);
        assertEquals(String.valueOf(size + 1), SettingsStore.get(a.getDataAccess(), "SettingFontSize", ""));
        command(a, "字号+");
        command(a, "字号+");
        assertNotEquals(before, page(a));
        command(a, "夜间");
        assertEquals("1", SettingsStore.get(a.getDataAccess(), "SettingIsNight", ""));
        r.setBackgroundImage(2);
        assertEquals("2", SettingsStore.get(a.getDataAccess(), "SettingBackImage", ""));
        assertEquals("0", SettingsStore.get(a.getDataAccess(), "SettingIsNight", ""));
        r.showColorPicker(false);
        swatch((android.app.Dialog) ShadowDialog.getLatestDialog(), 8).performClick();
        assertEquals(String.valueOf(0xFFC7EDCC), SettingsStore.get(a.getDataAccess(), "SettingBackColor", ""));
        assertEquals("-999", SettingsStore.get(a.getDataAccess(), "SettingBackImage", ""));
        r.adjustLineHeight(true);
        assertEquals("4", SettingsStore.get(a.getDataAccess(), "SettingLineHeight", ""));
        r.setBrightness(7);
        assertEquals("7", SettingsStore.get(a.getDataAccess(), "SettingBrightness", ""));
        int full = r.fullScreen;
        r.toggleFullScreen();
        assertEquals(String.valueOf(1 - full), SettingsStore.get(a.getDataAccess(), "SettingFullScreen", ""));
        r.setPageSwitchMode(3);
        idle(100);
        assertEquals("3", SettingsStore.get(a.getDataAccess(), "SettingPageSwitch", ""));
        assertEquals("FadeLayer", layer(a).getClass().getSimpleName());
        assertTrue(page(a).length() > 0);
    }

    /** B12: auto-scroll from the panel swaps in the scrolling layer; a tap leaves it. */
    @Test
    public void autoScrollAndLeave() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("auto.txt")).get();
        command(a, "自动阅读");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(1);
        idle(100);
        assertEquals("50", SettingsStore.get(a.getDataAccess(), "SettingAutoScroll", ""));
        assertTrue(layer(a) instanceof AutoScrollLayer);
        float start = ((AutoScrollLayer) layer(a)).getOffset();
        waitFor(() -> ((AutoScrollLayer) layer(a)).getOffset() > start);
        assertTrue(((AutoScrollLayer) layer(a)).getOffset() > start);
        tap(layer(a), 100, 100);
        assertFalse(layer(a) instanceof AutoScrollLayer);
    }

    /** B13: the panel's slider jumps by percent; the chapter list jumps to a chapter. */
    @Test
    public void progressSliderAndChapterJump() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("nav.txt")).get();
        View l = layer(a);
        tap(l, l.getWidth() / 2f, l.getHeight() / 2f);
        android.widget.SeekBar bar = find(a.reader.overlayController.bottomPanel.getContentView(), android.widget.SeekBar.class);
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(100);
        assertEquals(0.5f, a.reader.bookPager.getProgress(), 0.02f);

        chapterList(a);
        settle(a);
        ListView list = a.findViewById(com.jaltelio.QDReader_C2162767.R.id.bookdirectorylist);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        settle(a);
        assertFalse(a.isBlocking());
        assertTrue(page(a).startsWith("第3章 开始"));
        a.reader.goToPrevPage();
        assertTrue(page(a).startsWith("第2章 开始"));

        // the result of the chapter screen (request 1) jumps to a chapter
        shadowOf(a).callOnActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("GoToChapter", 0));
        idle(300);
        assertTrue(page(a).startsWith("第1章 开始"));

        // at the end of a local book a forward tap stays on the last page and opens nothing
        a.reader.setReadProgress(100);
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        String last = page(a);
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        assertTrue(a.reader.bookPager.isLastPage());
        assertEquals(last, page(a));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** Lets the side panel's slide run to its end: time passes and the window is drawn. */
    static void settle(TextReadActivity a) throws Exception {
        idle(600);
        View decor = a.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    /** Colour i of the colour picker's 4x4 grid. */
    static View swatch(android.app.Dialog picker, int i) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) grid.getChildAt(i / 4)).getChildAt(i % 4);
    }

    /** B14/B15: Back first closes an open side panel, then leaves auto-scroll, then closes the reader. */
    @Test
    public void backKeyClosesPanelThenReader() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("back.txt")).get();
        chapterList(a);
        assertTrue(a.isBlocking());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        settle(a);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        settle(a);
        assertFalse(a.isBlocking());
        assertFalse(a.isFinishing());
        a.reader.enterAutoScroll();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(layer(a) instanceof AutoScrollLayer);
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    /** B15: the panel's 互动 opens the right side panel, which holds the page until Back closes it. */
    @Test
    public void rightPanelHoldsPageUntilBack() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("right.txt")).get();
        String first = page(a);
        command(a, "互动");
        settle(a);
        assertTrue(a.isBlocking());
        assertNotNull(a.actionHandler);
        View l = layer(a);
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        assertEquals(first, page(a));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(a);
        assertFalse(a.isBlocking());
        assertFalse(a.isFinishing());
    }

    /** B14: Back in a downloaded server book first offers the update notice; 开启 stores it and closes. */
    @Test
    public void backKeyOnServerBookOffersUpdateNotice() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.jaltelio.QDReader.DataAccess.ChapterDatabase db = com.jaltelio.QDReader.DataAccess.ChapterDatabase
                .getInstance(main.application, 555, 0);
        java.util.ArrayList<com.jaltelio.QDReader.model.ChapterInfo> chapters = new java.util.ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            com.jaltelio.QDReader.model.ChapterInfo c = new com.jaltelio.QDReader.model.ChapterInfo();
            c.chapterId = 100 + i;
            c.chapterName = "第" + i + "章";
            c.downloaded = 1;
            c.volumeCode = "1";
            chapters.add(c);
        }
        db.saveChapters(chapters);
        db.saveChapterContent(101, "第一章的正文。");
        db.saveChapterContent(102, "第二章的正文。");
        BookItem book = new BookItem();
        book.bookId = 555;
        book.bookName = "在线书";
        book.bookType = "qd";
        book.filePath = main.application.getAppHelper().getBookDir() + "0/555.qd";
        book.coverPath = "";
        book.author = "";
        book.chapterCount = 2;
        book.downloadedCount = 2;
        main.getDataAccess().insertBook(book);
        BookItem row = main.getDataAccess().getBook(555, 0);
        main.openBook(row.localId, 0);
        TextReadActivity a = startReader(shadowOf(main).getNextStartedActivity()).get();
        assertTrue(a.reader.bookPager instanceof com.jaltelio.QDReader.html.QdPager);
        assertTrue(page(a).contains("第一章的正文。"));

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否开启本书的更新提醒？有新章节时会通知您。", shadowOf(d).getMessage().toString());
        assertFalse(a.isFinishing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(a.isFinishing());
        assertEquals(1, a.getDataAccess().getBook(row.localId).updateNotify);
    }

    /** B16: the first chapter list of a TXT book splits it into chapters and marks it split. */
    @Test
    public void txtChapterSplit() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("split.txt")).get();
        assertEquals(0, a.reader.getChapterTitles().length);
        chapterList(a);
        String[] titles = a.reader.getChapterTitles();
        assertEquals(3, titles.length);
        assertEquals("第2章 开始", titles[1].trim());
        assertEquals(1, a.getDataAccess().getBook(a.bookId).cacheState);
        ListView list = a.findViewById(com.jaltelio.QDReader_C2162767.R.id.bookdirectorylist);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("第1章 开始", ((TextView) row.findViewById(com.jaltelio.QDReader_C2162767.R.id.txtChapterName)).getText().toString().trim());
    }

    /** B17: add bookmarks from the top bar, list them, jump to one, delete one, delete all. */
    @Test
    public void localBookmarks() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("mark.txt")).get();
        View l = layer(a);
        tap(l, l.getWidth() / 2f, l.getHeight() / 2f);
        withText(a.reader.overlayController.topPanel.getContentView(), "书签").performClick();
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        tap(l, l.getWidth() - 10, l.getHeight() - 10);
        String third = page(a);
        tap(l, l.getWidth() / 2f, l.getHeight() / 2f);
        withText(a.reader.overlayController.topPanel.getContentView(), "书签").performClick();
        assertEquals("加入书签成功", ShadowToast.getTextOfLatestToast());
        tap(l, 10, 10);

        chapterList(a);
        ChapterListView panel = find(a.getWindow().getDecorView(), ChapterListView.class);
        panel.showBookmarks();
        ListView list = panel.listView;
        assertEquals(2, list.getAdapter().getCount());
        int later = ((BookmarkEntry) a.getDataAccess().getBookmarkEntries(a.bookId).get(1)).progress > 0 ? 1 : 0;
        View row = list.getAdapter().getView(later, null, list);
        float progress = ((BookmarkEntry) a.getDataAccess().getBookmarkEntries(a.bookId).get(later)).progress;
        assertTrue(progress > 0);
        assertNotNull(withText(row, "进度:" + new java.text.DecimalFormat("0.00").format(100.0f * progress) + "%"));
        shadowOf(list).performItemClick(later);
        idle(300);
        assertEquals(third, page(a));

        BookmarkEntry one = (BookmarkEntry) a.getDataAccess().getBookmarkEntries(a.bookId).get(0);
        a.onContextItemSelected(menuItem(one.bookmarkId, 3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, a.getDataAccess().getBookmarkEntries(a.bookId).size());
        assertEquals(1, list.getAdapter().getCount());
        a.onContextItemSelected(menuItem(a.bookId, 4));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, a.getDataAccess().getBookmarkEntries(a.bookId).size());
        assertEquals("暂无书签", panel.emptyView.getText().toString());
    }

    static RoboMenuItem menuItem(int id, int group) {
        RoboMenuItem item = new RoboMenuItem(id);
        item.setGroupId(group);
        return item;
    }

    /** B21: read-aloud speaks the page and turns to the next page when the page is done. */
    @Test
    public void readAloudTurnsPages() throws Exception {
        TextReadActivity a = openWithApp(writeTxt("tts.txt")).get();
        String first = page(a);
        command(a, "朗读");
        assertTrue(a.reader.ttsChecker.speaking);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> !first.equals(page(a)));
        assertNotEquals(first, page(a));
        a.reader.stopTts();
        assertFalse(a.reader.ttsChecker.speaking);
    }
}
