/*
 * Robolectric tests for the main screen's bookshelf: the local and web shelves, category tabs,
 * list and grid pages, edit mode, search, per-book options and paging. setUp clears the sign-in
 * state and closes open chapter stores, so each test starts like a fresh signed-out process. Tests
 * seed books and categories through a SettingsStore2, start MainActivity with start or
 * startLocalShelf, and drive it with the static helpers. The helpers find views by their visible
 * text or on the current page of dragSpace, and read private fields through ReflectionHelpers.
 * Other test classes in this package reuse start, click and clickRow, so those must stay static
 * and package-visible.
 */
package com.jaltelio.QDReader.ui.view;

import static com.jaltelio.QDReader.OnlineBooks.ended;
import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.settle;
import static com.jaltelio.QDReader.OnlineBooks.texts;
import static com.jaltelio.QDReader.OnlineBooks.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.FileBrowserActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.SortManagerActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

    /**
     * Created fresh for each test; the tests seed rows through it and read it back to check what
     * the screen stored.
     */
    private SettingsStore2 store;

    @Before
    public void setUp() {
        store = new SettingsStore2(RuntimeEnvironment.getApplication());
        // a fresh process: signed out
        com.jaltelio.QDReader.util.AppConfig.setAccessToken(null);
        com.jaltelio.QDReader.util.AppConfig.remoteKey = null;
        // chapter stores an earlier test (or its finishing threads) opened
        com.jaltelio.QDReader.DataAccess.ChapterDatabase.closeAll();
    }

    /** Whether the shelf's last worker (delete, move, update notice) has ended. */
    static boolean workDone(MainActivity activity) {
        // The tests that start a delete, move or notice pair this check with their store check
        // inside idleUntil. That way they never assert while the worker can still write.
        return ended(activity.bookshelfView.workThread);
    }

    /** Writes a txt file and imports it as the file browser does. */
    BookItem addTxt(String name, int categoryId) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The text starts with a chapter heading line followed by one body line.
            out.write("第一章 开始\n这是一本书。\n".getBytes("UTF-8"));
        }
        // categoryId 0 means no category, so the book appears only under the 全部 tab, while a
        // category id also places it on that category's page.
        BookCacheHelper.addLocalBook(file.getPath(), categoryId, store);
        // Fetching the row back by path gives callers the localId, filePath and categoryId the
        // store assigned.
        return store.getBook(file.getPath());
    }

    /** Starts the main screen (the web shelf, the app having bundled books) and taps over to the local shelf. */
    static MainActivity startLocalShelf() throws Exception {
        MainActivity activity = start();
        // qd_local is the panel button that moves to the local shelf. click settles afterwards, so
        // the panel scroll has ended before callers read the page.
        click(activity, R.id.qd_local);
        return activity;
    }

    /** Starts the main screen and lets its startup checks (threads that report to it) finish. */
    static MainActivity start() throws Exception {
        // setup runs create, start and resume, and settle then lets the screen's delayed work run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        // checkThread and versionCheckThread are private and read by reflection. Waiting for both
        // to end keeps their late reports from landing in the middle of a test's assertions.
        idleUntil(() -> ended(ReflectionHelpers.getField(activity, "checkThread"))
                && ended(ReflectionHelpers.getField(activity, "versionCheckThread")));
        return activity;
    }

    static List<String> tabs(MainActivity activity) {
        // Collects the texts under the tab bar. remove drops only the first empty string, leaving
        // the named tabs in order.
        List<String> out = texts(activity.findViewById(R.id.booksview_category));
        out.remove("");
        return out;
    }

    static ListView page(MainActivity activity) {
        // Only the page dragSpace currently shows is read, so callers switch tab or scroll first.
        // populateItems makes that page's rows exist as children.
        View page = activity.bookshelfView.dragSpace.getCurrentView();
        ListView list = (ListView) page.findViewById(R.id.localbooklist);
        shadowOf(list).populateItems();
        return list;
    }

    static List<String> shownNames(MainActivity activity) {
        List<String> names = new ArrayList<String>();
        ListView list = page(activity);
        // Only laid-out children are read, not the whole adapter. Rows without a bookName view are
        // skipped, so the result lists book names only.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.bookName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static void clickRow(MainActivity activity, String name) {
        ListView list = page(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.bookName);
            if (view != null && name.equals(view.getText().toString())) {
                // The child index counts from the first visible row, so adding
                // getFirstVisiblePosition gives the adapter position that performItemClick
                // expects. For example, a match at child 1 with row 3 first visible clicks
                // position 4. The following idle lets the click's handler run.
                shadowOf(list).performItemClick(i + list.getFirstVisiblePosition());
                idle();
                return;
            }
        }
        // Fails the test when no shown row has the name, instead of silently clicking nothing.
        throw new AssertionError("no row " + name);
    }

    /** Clicks, then lets 700 ms pass and draws a frame, as the screen does, so the 500 ms panel scrolls end. */
    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle(activity);
    }

    /** A horizontal finger drag across the view, from and to fractions of its width, over 100 ms. */
    static void swipe(View view, float from, float to) {
        // Converts the fractions to window coordinates at the view's vertical middle. For a 1000
        // px wide view at x 0, from 0.2 and to 0.9 give x0 200 and x1 900.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        float x0 = at[0] + view.getWidth() * from;
        float x1 = at[0] + view.getWidth() * to;
        View root = view.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        // Events go through the root view, so normal touch dispatch routes them to the view the
        // way a real finger would.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        // Five moves at 20 ms steps cover equal fifths of the distance, and the up at t+100 ends
        // the gesture exactly at x1.
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x1, y, 0));
    }

    static AlertDialog dialog() {
        // Returns the dialog shown most recently, so callers use it right after the action that
        // opens one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void confirm(AlertDialog dialog) {
        // The idle lets the dialog's click handler finish before the caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** C1: local shelf has "全部" plus the stored categories; the top button switches list/grid, the panel switches to the web shelf. */
    @Test
    public void shelfShowsCategoryTabsAndSwitchesLayoutAndScreen() throws Exception {
        BookCategory wuxia = new BookCategory();
        wuxia.name = "武侠";
        store.insertCategory(wuxia);
        addTxt("a.txt", 0);
        // a.txt has no category and b.txt is in 武侠, so 全部 should list both and the 武侠 page only
        // b.txt.
        addTxt("b.txt", wuxia.id);
        MainActivity activity = startLocalShelf();

        assertEquals(java.util.Arrays.asList("全部", "武侠"), tabs(activity));
        // One page per tab: 全部 and 武侠.
        assertEquals(2, activity.bookshelfView.dragSpace.getChildCount());
        assertTrue(activity.bookshelfView.dragSpace.getCurrentView() instanceof BookCaseListView);

        // A tab tap shows that category's page; a swipe to the right goes back to "全部".
        withText(activity.findViewById(R.id.booksview_category), "武侠").performClick();
        settle(activity);
        assertEquals(1, activity.bookshelfView.dragSpace.getCurrentIndex());
        assertEquals(java.util.Arrays.asList("b.txt"), shownNames(activity));
        // The selected tab is disabled, so isEnabled false marks which tab is current.
        assertFalse(withText(activity.findViewById(R.id.booksview_category), "武侠").isEnabled());
        // A drag from 0.2 to 0.9 of the width goes back to the previous page, index 0.
        swipe(activity.bookshelfView.dragSpace, 0.2f, 0.9f);
        settle(activity);
        assertEquals(0, activity.bookshelfView.dragSpace.getCurrentIndex());
        assertFalse(withText(activity.findViewById(R.id.booksview_category), "全部").isEnabled());
        assertEquals(2, shownNames(activity).size());

        click(activity, R.id.main_top_btn);
        // After the layout button, list type "0" is stored and the page becomes the grid view.
        assertEquals("0", SettingsStore.getValue(store, "SettingListType", ""));
        assertTrue(activity.bookshelfView.dragSpace.getCurrentView() instanceof BookCaseThumbView);
        assertTrue(texts(activity.bookshelfView.dragSpace.getCurrentView()).contains("a.txt"));

        // local_qd switches to the web shelf, which has its own fixed tabs and stores main screen
        // "0".
        click(activity, R.id.local_qd);
        assertEquals(java.util.Arrays.asList("最近阅读", "VIP书架", "书架1", "书架2", "书架3"), tabs(activity));
        assertEquals("0", SettingsStore.getValue(store, "SettingMainScreen", ""));
        assertEquals(0, activity.mainScreen);
    }

    /** C2: the list page shows the imported books; a tap opens the reader with the book's row id. */
    @Test
    public void listRowsShowBooksAndTapOpensReader() throws Exception {
        addTxt("first.txt", 0);
        BookItem second = addTxt("second.txt", 0);
        MainActivity activity = startLocalShelf();

        List<String> names = shownNames(activity);
        assertTrue(names.toString(), names.contains("first.txt") && names.contains("second.txt"));

        clickRow(activity, "second.txt");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextReadActivity.class.getName(), started.getComponent().getClassName());
        // The reader's BookId extra carries the row's localId, and -1 would mean the extra was
        // missing.
        assertEquals(second.localId, started.getIntExtra("BookId", -1));
    }

    /** C3: edit mode, select all and delete with the file box ticked removes rows and files. */
    @Test
    public void editModeSelectAllThenDeleteRemovesBooks() throws Exception {
        BookItem a = addTxt("a.txt", 0);
        addTxt("b.txt", 0);
        MainActivity activity = startLocalShelf();

        click(activity, R.id.main_top_btn_edit);
        assertTrue(activity.bookshelfView.isEditPanelShowing());
        click(activity, R.id.booksview_editmenu_btn_selectall);
        // Select all picks both imported books.
        assertEquals(2, activity.bookshelfView.selectedBooks.size());
        click(activity, R.id.booksview_editmenu_btn_delete);
        AlertDialog dialog = dialog();
        // The checkbox is found by its label inside the dialog's decor view. Ticking it makes the
        // delete remove the files as well as the rows.
        CheckBox box = (CheckBox) withText(dialog.getWindow().getDecorView(), "同时删除本地文件");
        box.setChecked(true);
        confirm(dialog);

        // The delete runs on the shelf's worker, so the test waits until both the store and the
        // shown page are empty.
        idleUntil(() -> store.queryBookItems(false, null, 0).isEmpty() && shownNames(activity).isEmpty());
        assertTrue(store.queryBookItems(false, null, 0).isEmpty());
        // The file itself is gone because the box was ticked.
        assertFalse(new File(a.filePath).exists());
        assertTrue(shownNames(activity).isEmpty());
    }

    /** C3: a tapped book in edit mode is selected and moved into the chosen category. */
    @Test
    public void editModeMovesSelectedBookToCategory() throws Exception {
        BookCategory cat = new BookCategory();
        cat.name = "科幻";
        store.insertCategory(cat);
        BookItem a = addTxt("a.txt", 0);
        addTxt("b.txt", 0);
        MainActivity activity = startLocalShelf();

        click(activity, R.id.main_top_btn_edit);
        clickRow(activity, "a.txt");
        assertEquals(1, activity.bookshelfView.selectedBooks.size());
        click(activity, R.id.booksview_editmenu_btn_move);
        // Item 0 is the only stored category, 科幻.
        shadowOf(dialog()).clickOnItem(0);
        // Waits for both the stored move and the worker's end, so the later check of b.txt does
        // not race the worker.
        idleUntil(() -> store.getBook(a.localId).categoryId == cat.id && workDone(activity));
        assertEquals(cat.id, store.getBook(a.localId).categoryId);
        // b.txt is looked up by a path built from a's path, and must still be in category 0, since
        // it was not selected.
        assertEquals(0, store.getBook(a.filePath.replace("a.txt", "b.txt")).categoryId);
    }

    /** C3 rules: empty selections are refused with a message; sort is refused on "全部" and stored on a category page; import and sort manager open their screens. */
    @Test
    public void editCommandsCheckSelectionAndPage() throws Exception {
        BookCategory cat = new BookCategory();
        cat.name = "科幻";
        store.insertCategory(cat);
        addTxt("a.txt", 0);
        MainActivity activity = startLocalShelf();
        click(activity, R.id.main_top_btn_edit);

        // With nothing selected, delete and move each show a message dialog instead of acting.
        click(activity, R.id.booksview_editmenu_btn_delete);
        assertEquals(activity.getString(R.string.qingxuanzeyaoshanchudeshuji), shadowOf(dialog()).getMessage().toString());
        click(activity, R.id.booksview_editmenu_btn_move);
        assertEquals(activity.getString(R.string.qingxuanzeninyaoyidongdeshuji), shadowOf(dialog()).getMessage().toString());

        click(activity, R.id.booksview_editmenu_btn_sort);
        // On the 全部 page, sort is refused with a message.
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("排序功能"));

        click(activity, R.id.booksview_editmenu_btn_sort_manager);
        assertEquals(SortManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Page 1 is the 科幻 category page, where sorting is allowed. There, item 3 of the sort
        // dialog stores the pinyin sort field.
        activity.bookshelfView.scrollSpaceTo(1);
        idle();
        click(activity, R.id.booksview_editmenu_btn_sort);
        shadowOf(dialog()).clickOnItem(3);
        idle();
        assertEquals("BookNamePinyin", SettingsStore.getValue(store, "SettingSortField", ""));

        click(activity, R.id.main_top_btn_edit);
        click(activity, R.id.booksview_editmenu_btn_import);
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileBrowserActivity.class.getName(), browse.getComponent().getClassName());
        // An import started from the 科幻 page passes that category's id to the file browser, and -1
        // would mean the extra is absent.
        assertEquals(cat.id, browse.getIntExtra("categoryId", -1));
    }

    /** C4: typing in the shelf search keeps only matching books (by name or pinyin); closing shows all again. */
    @Test
    public void searchFiltersByNameAndPinyin() throws Exception {
        addTxt("你好世界.txt", 0);
        addTxt("apple.txt", 0);
        MainActivity activity = startLocalShelf();

        click(activity, R.id.main_top_search);
        EditText search = activity.findViewById(R.id.booksview_editmenu_edit_search);
        // "nihao" matches 你好世界.txt only through its pinyin, and "app" later matches apple.txt by
        // name.
        search.setText("nihao");
        // Filtering does not happen at once, so the test waits until the list matches.
        idleUntil(() -> shownNames(activity).equals(java.util.Arrays.asList("你好世界.txt")));
        assertEquals(java.util.Arrays.asList("你好世界.txt"), shownNames(activity));

        search.setText("app");
        idleUntil(() -> shownNames(activity).equals(java.util.Arrays.asList("apple.txt")));
        assertEquals(java.util.Arrays.asList("apple.txt"), shownNames(activity));

        click(activity, R.id.booksview_editmenu_close_search);
        idleUntil(() -> shownNames(activity).size() == 2);
        assertEquals(2, shownNames(activity).size());
    }

    /** C5: a local tab's context menu creates, renames and deletes categories; an empty name is refused. */
    @Test
    public void categoriesCreateRenameDelete() throws Exception {
        MainActivity activity = startLocalShelf();
        tabCommand(activity, "全部", "新建分类");
        AlertDialog add = dialog();
        // Confirming with an empty name is refused with a toast, and no tab is added.
        confirm(add);
        assertEquals("请输入分类名", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tabs(activity).size());

        ((EditText) shadowOf(add).getView()).setText("历史");
        confirm(add);
        assertEquals(java.util.Arrays.asList("全部", "历史"), tabs(activity));

        tabCommand(activity, "历史", "重命名");
        AlertDialog renameDialog = dialog();
        ((EditText) shadowOf(renameDialog).getView()).setText("历史小说");
        confirm(renameDialog);
        // get(0) is the renamed category because it is the only one stored.
        assertEquals("历史小说", store.getCategories().get(0).name);
        assertEquals(java.util.Arrays.asList("全部", "历史小说"), tabs(activity));

        tabCommand(activity, "历史小说", "删除");
        confirm(dialog());
        assertTrue(store.getCategories().isEmpty());
        assertEquals(java.util.Arrays.asList("全部"), tabs(activity));
    }

    /** Long-presses a category tab and taps the command of the context menu it shows. */
    static void tabCommand(MainActivity activity, String tab, String command) {
        withText(activity.findViewById(R.id.booksview_category), tab).performLongClick();
        idle();
        // The context menu is a list dialog, and commands are matched by the text of its items.
        ListView items = dialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (command.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(items).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no command " + command);
    }

    static void openBookOptions(MainActivity activity, String name, String command) {
        ListView list = page(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.bookName);
            if (view != null && name.equals(view.getText().toString())) {
                // Long-pressing the row opens the options panel that the menu helper keeps in its
                // private bookOptions field.
                list.getChildAt(i).performLongClick();
                idle();
                break;
            }
        }
        // The panel is read by reflection and the command button is found by its text.
        Object panel = ReflectionHelpers.getField(activity.menuHelper, "bookOptions");
        View button = withText((View) panel, command);
        button.performClick();
        idle();
    }

    /** C6: a long-pressed book can be renamed, moved to a category and deleted through its options. */
    @Test
    public void singleBookRenameMoveDelete() throws Exception {
        BookCategory cat = new BookCategory();
        cat.name = "科幻";
        store.insertCategory(cat);
        BookItem book = addTxt("old.txt", 0);
        MainActivity activity = startLocalShelf();

        openBookOptions(activity, "old.txt", "重命名");
        AlertDialog rename = dialog();
        ((EditText) shadowOf(rename).getView()).setText("新名字");
        confirm(rename);
        // Renaming changes the stored bookName, and the row shows the new name.
        assertEquals("新名字", store.getBook(book.localId).bookName);
        assertEquals(java.util.Arrays.asList("新名字"), shownNames(activity));

        openBookOptions(activity, "新名字", "移动到分类");
        shadowOf(dialog()).clickOnItem(0);
        idle();
        assertEquals(cat.id, store.getBook(book.localId).categoryId);

        openBookOptions(activity, "新名字", "删除");
        confirm(dialog());
        assertNull(store.getBook(book.localId));
        assertTrue(shownNames(activity).isEmpty());
    }

    /** C2 rule: a page holds 100 books; when a scroll stops at the last row the next 100 are appended. */
    @Test
    public void listPageLoadsHundredBooksAtATime() throws Exception {
        // 101 books are one more than a page holds, so exactly one is left for the next load.
        for (int i = 0; i < 101; i++) {
            addTxt("book" + i + ".txt", 0);
        }
        MainActivity activity = startLocalShelf();
        ListView list = page(activity);
        int headers = list.getHeaderViewsCount();
        // The adapter count includes header rows, so they are subtracted: 100 books remain.
        assertEquals(100, list.getAdapter().getCount() - headers);

        // Selecting the last row brings it on screen. Calling the list's own scroll listener with
        // IDLE then mimics a scroll that stopped at the end.
        list.setSelection(list.getCount() - 1);
        shadowOf(list).populateItems();
        idle();
        ((android.widget.AbsListView.OnScrollListener) list).onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        // The one remaining book was appended, giving 101.
        assertEquals(101, list.getAdapter().getCount() - headers);
    }

    /** C3 (web shelf): select a shelf book in edit mode and turn its update notice on; the flag is stored. */
    @Test
    public void webShelfEditTurnsUpdateNoticeOn() throws Exception {
        BookItem book = new BookItem();
        book.bookId = 1001;
        book.bookName = "星河剑冢";
        book.bookType = "qd";
        // Category 1 places the book on the web shelf's 书架1.
        book.categoryId = 1;
        book.author = "";
        book.filePath = "";
        store.saveBook(book);
        // Main screen "0" starts on the web shelf, and the large auto-sync delay keeps a sync from
        // running during the test.
        SettingsStore.setSetting(store, "SettingMainScreen", "0");
        SettingsStore.setSetting(store, "SettingAutoSyncBookCaseDelay", "87600");
        MainActivity activity = start();
        // Index 2 is 书架1, after 最近阅读 and VIP书架.
        activity.bookshelfView.scrollSpaceTo(2);
        settle(activity);

        click(activity, R.id.main_top_btn_edit);
        click(activity, R.id.booksview_editmenu_btn_download);
        assertEquals(activity.getString(R.string.qingxuanzeninyaogengxindeshuji), shadowOf(dialog()).getMessage().toString());
        // Download with nothing selected shows a message and also closes the edit panel, so edit
        // is tapped again.
        assertFalse(activity.bookshelfView.isEditPanelShowing());
        click(activity, R.id.main_top_btn_edit);
        click(activity, R.id.booksview_editmenu_btn_updatenotify);
        assertEquals("请选择您要操作的书籍", shadowOf(dialog()).getMessage().toString());
        clickRow(activity, "星河剑冢");
        click(activity, R.id.booksview_editmenu_btn_updatenotify);
        // Item 0 of the notice dialog turns the notice on. The worker then stores 1 and shows the
        // toast.
        shadowOf(dialog()).clickOnItem(0);
        idleUntil(() -> store.getBook(1001, 0).updateNotify == 1 && workDone(activity));
        assertEquals(1, store.getBook(1001, 0).updateNotify);
        assertTrue(ShadowToast.showedToast("设置更新提醒成功，您可以在更多设置中取消"));
    }

    /** C2 (grid): a grid cell opens its book, long-press offers the book options, and in edit mode a tap selects it. */
    @Test
    public void gridCellsOpenSelectAndOfferOptions() throws Exception {
        BookItem book = addTxt("grid.txt", 0);
        SettingsStore.setSetting(store, "SettingListType", "0");
        MainActivity activity = startLocalShelf();
        View cell = withText(activity.bookshelfView.dragSpace.getCurrentView(), "grid.txt");
        // Climbs from the label to its enclosing ThumbCell, the view the test clicks.
        while (!(cell instanceof ThumbCell)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        idle();
        // Outside edit mode a tap opens the book for a result, and the intent carries its localId.
        assertEquals(book.localId, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("BookId", -1));

        cell.performLongClick();
        idle();
        View options = (View) ReflectionHelpers.getField(activity.menuHelper, "bookOptions");
        assertTrue(texts(options).contains("grid.txt"));
        // Closes the options so the next taps reach the grid.
        activity.menuHelper.dismissAll();

        click(activity, R.id.main_top_btn_edit);
        cell = withText(activity.bookshelfView.dragSpace.getCurrentView(), "grid.txt");
        while (!(cell instanceof ThumbCell)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        idle();
        assertEquals(1, activity.bookshelfView.selectedBooks.size());
        // selectedBooks holds BookItem entries, so its element is cast to compare localId.
        assertEquals(book.localId, ((BookItem) activity.bookshelfView.selectedBooks.get(0)).localId);
    }

    /** C3 (sort manager): the edit menu's "分类管理" opens the category manager screen. */
    @Test
    public void editMenuOpensSortManager() throws Exception {
        MainActivity activity = startLocalShelf();
        click(activity, R.id.main_top_btn_edit);
        click(activity, R.id.booksview_editmenu_btn_sort_manager);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The manager is built from the captured intent and set up so its title view exists.
        SortManagerActivity manager = Robolectric.buildActivity(SortManagerActivity.class, intent).setup().get();
        assertEquals("分类管理", ((TextView) manager.findViewById(R.id.title)).getText().toString());
    }

    /** B2: a fresh start puts the bundled book on the web shelf's 书架1, where a tap opens it in the reader. */
    @Test
    public void bundledBookOnShelfOpens() throws Exception {
        MainActivity activity = start();
        assertEquals(0, activity.mainScreen);
        withText(activity.findViewById(R.id.booksview_category), "书架1").performClick();
        settle(activity);
        clickRow(activity, "山居小记");
        Intent intent = com.jaltelio.QDReader.OnlineBooks.started(shadowOf(activity), com.jaltelio.QDReader.ui.v3.TextReadActivity.class);
        // The reader is started through ReaderTest's helper from the captured intent, and its
        // first page must show the bundled text.
        com.jaltelio.QDReader.ui.v3.TextReadActivity reader = com.jaltelio.QDReader.ui.v3.ReaderTest.startReader(intent).get();
        assertTrue(com.jaltelio.QDReader.ui.v3.ReaderTest.page(reader).contains("山脚下有一间小屋"));
    }
}
