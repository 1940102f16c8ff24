/*
 * Hosts the app's main screen: one frame container shows a bookshelf, book store, find view or
 * user center according to mainScreen, and of five bottom buttons the current tab's button is
 * disabled. onCreate builds the download manager, tab views and buttons, picks the start tab from
 * settings and posts an init task. onResume starts a two-second refresh timer and a broadcast
 * receiver, and onPause stops both. Intents and activity results lead into openBook, which sends a
 * book to a detail, HTML or text reader screen. Work runs on threads whose Runnables receive the
 * activity, and onDestroy waits for them before releasing resources.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.network.BookTask;
import com.jaltelio.QDReader.network.ListLoader;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.service.remote.RemoteService;


import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreView;
import com.jaltelio.QDReader.ui.v3.view.FindView;
import com.jaltelio.QDReader.ui.v3.view.MainView;
import com.jaltelio.QDReader.ui.v3.view.UserCenterView;
import com.jaltelio.QDReader.ui.view.AdView;
import com.jaltelio.QDReader.ui.view.BookshelfView;
import com.jaltelio.QDReader.util.AdDataManager;
import com.jaltelio.QDReader.util.AppState;
import com.jaltelio.QDReader.util.DialogUtil;
import com.jaltelio.QDReader.util.HashUtil;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    public int mainScreen;// 0,1: bookshelf 2: bookstore 3: find 4: user center
    Thread checkThread;
    /**
     * True only when the SettingHD setting equals "1", ignoring case; onCreate resets it to false
     * before reading the setting.
     */
    public boolean isHdMode = false;
    /**
     * Value of SettingNewIcon8 read in onCreate; "0", which is also the default, shows the
     * new-icon badge and any other value hides it.
     */
    String newIconSetting;
    AdView adView;
    ImageView newIconView;
    ImageView redPointIcon;
    View.OnClickListener mainButtonListener;
    /**
     * Thread for a free chapter download started from request code 4; onDestroy waits for it to
     * finish.
     */
    Thread downloadThread;
    /**
     * Thread for the user-settings upload; each upload replaces the reference, and onDestroy joins
     * whichever thread it holds last.
     */
    Thread loadThread;
    /**
     * A new task is created by each checkVersion call; it is marked silent when no progress dialog
     * is shown.
     */
    public BookTask versionChecker;
    TextView mainButton1;
    TextView mainButton2;
    TextView mainButton3;
    TextView mainButton4;
    TextView mainButton5;
    FrameLayout containerLayout;
    public MenuHelper menuHelper;
    String feedBackLastPostId;

    public AppState appState;
    public BookDownloader downloadManager;
    TimerTask refreshTask;
    ListLoader listLoader;
    /**
     * Set to true when handleIntent opens a book from a file, a shortcut or a book id; this class
     * only ever sets it to true.
     */
    boolean openedBookFromIntent = false;
    Thread syncThread;
    Thread workerThread;
    /**
     * Set by setServiceStarted; onDestroy stops RemoteService only when this is true.
     */
    private boolean serviceStarted = false;
    private Handler uiHandler = new MainHandler(this);
    Thread versionCheckThread;
    /**
     * Guards the shelf notice so that loadBookshelfData refreshes it at most once per activity
     * instance.
     */
    boolean noticeLoaded;
    public BookshelfView bookshelfView;
    public BookStoreView bookStoreView;
    public FindView categoryView;
    public UserCenterView userCenterView;
    MainView mainView;
    /**
     * Registered in onResume for the remote service's completion and book-added broadcasts and
     * unregistered in onPause, so it only receives while the activity is in the foreground.
     */
    private BroadcastReceiver completeReceiver;
    int screenWidth;
    int screenHeight;
    /**
     * Exists only between onResume and onPause; a new Timer is made on each resume because a
     * cancelled java.util.Timer cannot schedule tasks again.
     */
    Timer refreshTimer;
    long startTime = 0;
    com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 accountListener;
    private NotificationManager notificationManager2;
    /**
     * Loaded lazily by getSplitBitmap and recycled in onDestroy.
     */
    private Bitmap splitBitmap;

    /**
     * The listeners are built in the constructor so they already exist when onCreate attaches
     * mainButtonListener to the buttons and onResume registers completeReceiver.
     */
    public MainActivity() {
        mainButtonListener = new MainButtonClickListener(this);
        completeReceiver = new MainReceiver(this);
        accountListener = new LoginCallback(this);
    }

    /**
     * Static accessors like this take the activity as an argument, which gives the separate
     * handler, listener and task classes in this package access to its private members.
     */
    static Handler getUiHandler(MainActivity activity) {
        return activity.uiHandler;
    }

    /**
     * Runs the upload off the UI thread. The thread is kept in loadThread so that onDestroy can
     * join it.
     */
    private void uploadUserSettings() {
        loadThread = new Thread(new UserSettingsUploadTask(this));
        loadThread.start();
    }

    // uploads user settings one week after install, then every 30 days
    static void checkUploadSchedule(MainActivity activity) {
        // The very first call only records the current time as the install time and returns
        // without uploading.
        String installTime = SettingsStore.getSetting(activity.getDataAccess(), "SettingInstallTime", null);

        if (installTime == null) {
            long now = System.currentTimeMillis();
            SettingsStore.setSetting(activity.getDataAccess(), "SettingInstallTime", String.valueOf(now));
        } else {
            String lastUpload = SettingsStore.getSetting(activity.getDataAccess(),
                    "SettingLastUploadUserSettingTime", null);

            // Before any upload is recorded, the age is counted from install time. Example: an
            // install 8 days ago with no upload time gives 8 days, which is at least 7, so an
            // upload starts. Long.valueOf throws NumberFormatException if the stored value is not
            // a decimal number.
            if (lastUpload == null) {
                long installTimeMili = Long.valueOf(installTime);
                long now = System.currentTimeMillis();

                if (now - installTimeMili >= 1000L * 60 * 60 * 24 * 7) {
                    activity.uploadUserSettings();
                }

            } else {
                long lastUploadMili = Long.valueOf(lastUpload);
                long now = System.currentTimeMillis();
                // Example: a last upload 29 days ago does nothing, and one 30 or more days ago
                // starts another upload. This method does not write
                // SettingLastUploadUserSettingTime itself.
                if (now - lastUploadMili >= 1000L * 60 * 60 * 24 * 30) {
                    activity.uploadUserSettings();
                }
            }
        }
    }

    static void setServiceStarted(MainActivity activity) {
        activity.serviceStarted = true;
    }

    /**
     * Dismisses through DialogUtil only when the dialog exists and is showing, so it can be called
     * on a null or already closed dialog.
     */
    private static void closeDialog(Dialog dlg) {
        if (dlg != null && dlg.isShowing()) {
            DialogUtil.dismiss(dlg);
        }
    }

    /**
     * Starts DelayedSyncTask on its own thread, held in checkThread.
     */
    static void startCheckThread(MainActivity activity) {
        activity.checkThread = new Thread(new DelayedSyncTask(activity));
        activity.checkThread.start();
    }

    static void hideDialog(Dialog dialog) {
        closeDialog(dialog);
    }

    /**
     * Checks three independent intent forms in turn, and each one that succeeds opens a book and
     * sets openedBookFromIntent. A data URI is matched on its path's extension without regard to
     * case, so /sdcard/a.TXT qualifies, and the file is first registered as a local book with
     * addLocalBook.
     */
    private void handleIntent(Intent intent) {
        if (intent.getData() != null) {
            String path = intent.getData().getPath();
            String lowerPath = path.toLowerCase();

            if (lowerPath.endsWith(".umd") || lowerPath.endsWith(".txt")
                    || lowerPath.endsWith(".epub") || lowerPath.endsWith(".chm")) {
                // When addLocalBook returns null, nothing is opened.
                BookItem bookItem = BookCacheHelper.addLocalBook(path, 0, getDataAccess());

                if (bookItem != null) {
                    openBook(bookItem.localId, 0);
                    openedBookFromIntent = true;
                }
            }
        }

        if (intent.hasExtra("ShortCutBookId")) {
            int shortCutId = intent.getIntExtra("ShortCutBookId", -1);

            // The default of -1 means that a missing or non-positive shortcut id opens nothing.
            if (shortCutId > 0) {
                openBook(shortCutId, 0);
                openedBookFromIntent = true;
            }
        }

        if (intent.hasExtra("OpenQDBookId")) {
            int qdBookId = intent.getIntExtra("OpenQDBookId", -1);

            if (qdBookId > 0) {
                // The extra holds a store book id. It is looked up for the current user to get the
                // local id that openBook expects.
                BookItem bookItem = getDataAccess().getBook(qdBookId, application.getCurrentUserId());

                if (bookItem != null) {
                    int chapterIndex = 0;

                    if (intent.hasExtra("OpenQDBookChapterId")) {
                        chapterIndex = intent.getIntExtra("OpenQDBookChapterId", 0);
                    }
                    if (bookshelfView != null) {
                        bookshelfView.reloadCategories();
                    }
                    openBook(bookItem.localId, chapterIndex);
                    openedBookFromIntent = true;
                }
            }
        }
    }

    /**
     * Does nothing unless a shelf screen (0 or 1) is current. It replaces the shelf's book list
     * with the download manager's list and redraws the item views only when that list is
     * non-empty, so a null or empty list leaves the old views on screen.
     */
    static void loadBookshelfData(MainActivity activity) {
        if (activity.mainScreen == 0 || activity.mainScreen == 1) {
            // The shelf's daily notice is loaded once, on the first tick that finds the ad
            // configuration held (a first start fetches it in the background).
            if (!activity.noticeLoaded && new AdDataManager(activity).getAdData() != null) {
                activity.noticeLoaded = true;
                activity.bookshelfView.refreshNoticeAd();
            }
            activity.bookshelfView.bookList = activity.downloadManager.getBookList();

            if (activity.bookshelfView.bookList != null && activity.bookshelfView.bookList.size() > 0) {
                activity.bookshelfView.refreshItemViews();
            }
        }
    }

    static void dispatchIntent(MainActivity activity, Intent intent) {
        activity.handleIntent(intent);
    }

    /**
     * Blocks the calling thread, which is the UI thread when called from onDestroy, until the
     * given thread ends. Null or finished threads are skipped, and an interrupt is only logged.
     */
    private static void joinThread(Thread thread) {
        if (thread != null && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when HashUtil reports the algorithm as unavailable, so callers must handle a
     * null result.
     */
    public static String hashString(String toHash, String algorithm) {
        String hash = null;

        try {
            hash = HashUtil.hash(toHash, algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hash;
    }

    public final void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Decodes again when the cached bitmap is missing or has been recycled, so a call after
     * onDestroy recycles it still returns a usable bitmap.
     */
    public final Bitmap getSplitBitmap() {
        if (splitBitmap == null || splitBitmap.isRecycled()) {
            splitBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.split);
        }

        return splitBitmap;
    }

    /**
     * The dialog only asks; the exit happens in ExitConfirmListener when the user confirms.
     */
    public final void confirmExit() {
        showConfirmDialog("退出提示", "确定要退出起点读书吗?", new ExitConfirmListener(this));
    }

    public final void openSortManager() {
        startActivity(new Intent(this, SortManagerActivity.class));
    }

    /**
     * Keeps exactly one tab view in containerLayout and replaces the child only when its type
     * differs from the wanted tab, so reselecting a tab reuses its view and only reloads its data.
     * Screens 0 and 1 share one BookshelfView, and its displayScreen field tells them apart. A
     * value outside 0–4 leaves the content unchanged.
     */
    public final void switchScreen() {
        if (mainScreen == 0 || mainScreen == 1) { // 书架
            if (!(containerLayout.getChildAt(0) instanceof BookshelfView)) {
                containerLayout.removeAllViews();
                containerLayout.addView(bookshelfView);
            }

            bookshelfView.displayScreen = mainScreen;
            bookshelfView.reloadCategories();
        } else if (mainScreen == 2) {
            if (!(containerLayout.getChildAt(0) instanceof BookStoreView)) {
                containerLayout.removeAllViews();
                containerLayout.addView(bookStoreView);
            }

            bookStoreView.setTab(0);
        } else if (mainScreen == 3) {
            if (!(containerLayout.getChildAt(0) instanceof FindView)) {
                containerLayout.removeAllViews();
                containerLayout.addView(categoryView);
            }

            categoryView.loadData();
        } else if (mainScreen == 4) {
            if (!(containerLayout.getChildAt(0) instanceof UserCenterView)) {
                containerLayout.removeAllViews();
                containerLayout.addView(userCenterView);
            }

            userCenterView.refreshAll();
        }

        //---------下面处理按钮变化-------
        mainButton4.setEnabled(true);
        // The current tab's button is disabled: 0 or 1 disables button1, 2 disables button3, 3
        // disables button5 and 4 disables button2. Button4 is always enabled, and a value outside
        // 0–4 leaves the other buttons as they were.
        switch (mainScreen) {
            case 0:
                mainButton1.setEnabled(false);
                mainButton2.setEnabled(true);
                mainButton3.setEnabled(true);
                mainButton5.setEnabled(true);
                break;
            case 1:
                mainButton1.setEnabled(false);
                mainButton2.setEnabled(true);
                mainButton3.setEnabled(true);
                mainButton5.setEnabled(true);
                break;
            case 2:
                mainButton1.setEnabled(true);
                mainButton2.setEnabled(true);
                mainButton3.setEnabled(false);
                mainButton5.setEnabled(true);
                break;
            case 3:
                mainButton1.setEnabled(true);
                mainButton2.setEnabled(true);
                mainButton3.setEnabled(true);
                mainButton5.setEnabled(false);
                break;
            case 4:
                mainButton1.setEnabled(true);
                mainButton2.setEnabled(false);
                mainButton3.setEnabled(true);
                mainButton5.setEnabled(true);
                break;
        }
    }

    /**
     * bookId is a local id. A showing progress dialog works as a busy flag, so the call returns at
     * once while one is up and repeated taps are ignored. Every branch below dismisses the dialog.
     */
    public final void openBook(int bookId, int chapterIndex) {
        if (progressDialog == null || (!progressDialog.isShowing())) {
            progressDialog = ProgressDialog.show(this, null, "正在打开书籍，请稍候...\n"
                    + getRandomMingju(), true, false);
        } else
            return;

        // An unknown local id only dismisses the dialog.
        BookItem book = getDataAccess().getBook(bookId);

        if (book == null) {
            closeDialog(progressDialog);
            return;
        }

        ArrayList<BookItem> books = null;
        // Stamps the current time as lastReadTime on the shelf's in-memory copy of this book in
        // each category list; the inner break stops at the first match in each list.
        if (bookshelfView != null) {
            for (int i = 0; i < bookshelfView.categories.size(); i++) {
                books = bookshelfView.getItemBookList(i);
                if (books == null) {
                    continue;
                }
                for (BookItem bk : books) {
                    if (bk.localId == bookId) {
                        bk.lastReadTime = System.currentTimeMillis();
                        break;
                    }
                }
            }
        }

        // Opening is refused while a download runs, and the download is looked up by the store id
        // book.bookId, not the local id.
        if (downloadManager.isDownloading(book.bookId)) {
            this.closeDialog(progressDialog);
            this.toastHelper.show(this, "下载中，请稍候再试", Toast.LENGTH_LONG);
        } else if (book.status == -1) {
            int qdBookId = book.bookId;

            this.closeDialog(progressDialog);

            Intent intent = new Intent();
            intent.putExtra("QDBookId", qdBookId);
            intent.setClass(MainActivity.this,
                    ShowBookActivity.class);

            this.trackEvent("OpenBook", "", "", "GetBook", String.valueOf(qdBookId),
                    this.application.deviceId);

            startActivity(intent);
        } else {
            // Otherwise the reader starts with request code 5, whose result onActivityResult
            // checks for download-all requests. ChapterIndex is added only when positive, so 0
            // adds no extra. chm books use the HTML reader and all other types use the text
            // reader.
            Intent intent = new Intent();
            intent.putExtra("BookId", bookId);
            if (chapterIndex > 0) {
                intent.putExtra("ChapterIndex", chapterIndex);
            }

            if (book.bookType.equalsIgnoreCase("chm")) {
                intent.setClass(this, HtmlReadActivity.class);
            } else {
                intent.setClass(this, com.jaltelio.QDReader.ui.v3.TextReadActivity.class);
            }

            this.startActivityForResult(intent, 5);
            this.closeDialog(progressDialog);
        }
    }

    /**
     * With isStartDownload the download starts at once. Otherwise the user chooses between
     * downloading the whole book and reading a single chapter, and each choice is handled by a
     * listener that holds the book id. The dialog is skipped while the activity is finishing,
     * because showing a dialog on a finishing activity can fail with a window token error.
     */
    public final void handleDownloadRequest(int bookId, boolean isStartDownload) {
        if (isStartDownload) {
            downloadManager.downloadBook(bookId);
        } else {
            DialogInterface.OnClickListener downloadAllListener = new DownloadAllListener(this,
                    bookId);

            DialogInterface.OnClickListener singleChapterListener = new SingleChapterListener(this,
                    bookId);

            if (!isFinishing()) {
                new AlertDialog.Builder(this).setTitle("下载提醒")
                        .setMessage("请选择下载方式:").setPositiveButton("全部下载", downloadAllListener)
                        .setNegativeButton("单章阅读", singleChapterListener).show();
            }
        }
    }

    /**
     * Cancel has a null listener, so it only closes the dialog.
     */
    public final void showConfirmDialog(String title, String message,
            DialogInterface.OnClickListener listener) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(title)
                    .setIcon(android.R.drawable.ic_dialog_info).setMessage(message)
                    .setPositiveButton("确认", listener).setNegativeButton("取消", null).show();
        }
    }

    /**
     * The callback and the silent flag are set on the new BookTask before versionCheckThread
     * starts, so they are in place before VersionCheckTask runs.
     */
    public final void checkVersion(boolean showProgressDialog) {
        if (showProgressDialog) {
            progressDialog = ProgressDialog.show(this, null, "正在检查版本...\n" + getRandomMingju(),
                    true, false);
        }
        versionChecker = new BookTask(this);

        if (!showProgressDialog) {
            versionChecker.silent = true;
        }

        versionChecker.setCallback(new VersionCheckListener(this, showProgressDialog));
        versionCheckThread = new Thread(new VersionCheckTask(this));
        versionCheckThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 equals RESULT_OK. The ids go to uiHandler as message 8, with the book id in arg1 and
        // the chapter id in arg2, so the follow-up work runs later on the handler's thread.
        if (requestCode == 2) {
            if (resultCode != RESULT_CANCELED) {
                if (resultCode == -1 && data != null) {
                    int qdBookId = data.getIntExtra("QDBookId", -1);
                    int chapterId = data.getIntExtra("ChapterId", -1);

                    Message msg = new Message();
                    msg.what = 8;
                    msg.arg1 = qdBookId;
                    msg.arg2 = chapterId;
                    uiHandler.sendMessage(msg);
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                if (resultCode == -1 && data != null) {
                    int qdBookId = data.getIntExtra("QDBookId", -1);
                    int chapterId = data.getIntExtra("ChapterId", -1);

                    // Both ids must be positive. The chapter comes from the chapter database for
                    // this book and the current user.
                    if (chapterId > 0 && qdBookId > 0) {
                        com.jaltelio.QDReader.network.BookDownloader downloader = new com.jaltelio.QDReader.network.BookDownloader(application, qdBookId);
                        ChapterDatabase database = ChapterDatabase.getInstance(application, qdBookId,
                                application.getCurrentUserId());
                        ChapterInfo chapter = database.getChapter(chapterId);

                        // A downloaded chapter (1) opens directly. A free one (vip 0) downloads on
                        // a worker thread behind a progress dialog. Any other chapter goes to the
                        // purchase screen under request code 2, so its result re-enters the first
                        // branch above.
                        if (chapter.downloaded == 1) {
                            BookItem book = getDataAccess().getBook(qdBookId,
                                    application.getCurrentUserId());

                            openBook(book.localId, chapterId);
                        } else if (chapter.vip == 0) {
                            // ProgressDialog.show already displays the dialog. SaveAndNotifyTask
                            // receives the downloader, database and chapter so the download runs
                            // off the UI thread.
                            progressDialog = ProgressDialog.show(this, null, "正在下载书籍,请稍候...\n"
                                    + getRandomMingju(), true, false);
                            progressDialog.show();
                            downloadThread = new Thread(new SaveAndNotifyTask(this, downloader,
                                    chapterId, database, chapter, qdBookId));
                            downloadThread.start();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("QDBookId", qdBookId);
                            intent.putExtra("ChapterId", chapter.chapterId);
                            intent.setClass(MainActivity.this, BuyChapterActivity.class);
                            startActivityForResult(intent, 2);
                        }
                    }
                }
            }
        } else if (requestCode == 5) { // return from read
            // A reader that asks for a full download passes the store id. Whether IsStartDownload
            // is present, not its value, decides between an immediate download and the choice
            // dialog.
            if (data != null && data.hasExtra("IsDownloadAll")) {
                int bookId = data.getIntExtra("QDBookId", -1);

                if (bookId > 0) {
                    if (data.hasExtra("IsStartDownload")) {
                        handleDownloadRequest(bookId, true);
                    } else {
                        handleDownloadRequest(bookId, false);
                    }
                }
            }
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("QDBookIdArray")
                        && data.hasExtra("QDBookNameArray")) {
                    // When both arrays are present they go to downloadManager.batchUpdate. Without
                    // them, an OK result only shows a toast that the batch delete succeeded.
                    int[] idArray = data.getIntArrayExtra("QDBookIdArray");
                    String[] nameArray = data.getStringArrayExtra("QDBookNameArray");

                    downloadManager.batchUpdate(idArray, nameArray);
                } else {
                    toastHelper.show(this, "批量删除成功", Toast.LENGTH_SHORT);
                }
            }
        } else if (requestCode == 7) {
            // Only the screen-1 shelf view reloads its categories for this result.
            if (bookshelfView != null) {
                if (bookshelfView.displayScreen == 1) {
                    bookshelfView.reloadCategories();
                }
            }
        } else if (requestCode == 103) {
            // After a recharge, a toast asks the user to restart the app if the balance has not
            // arrived, and the store is reset to its first tab.
            toastHelper.show(this, "充值完成，如未到账，请退出软件后重试", Toast.LENGTH_LONG);
            if (bookStoreView != null) {
                bookStoreView.setTab(0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mainScreen == 0 || mainScreen == 1) {
            bookshelfView.reloadCategories();
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (mainScreen == 0 || mainScreen == 1) {
            bookshelfView.handleContextMenuItem(item);
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or Android throws an exception.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        serviceStarted = false;
        mainView = new com.jaltelio.QDReader.ui.v3.view.MainView(this);
        setContentView(mainView);
        appState = new AppState(this);
        application.cachedState = appState.loadState();

        String notifyTimesStr = SettingsStore.getSetting(
                this.getDataAccess(), "SettingNotifyTimes", "0");
        String lastNotifyTimeStr = SettingsStore.getSetting(
                this.getDataAccess(), "SettingLastNotifyTime", "0");

        int notifyTimes = Integer.parseInt(notifyTimesStr);
        long lastNotifyTime = Long.parseLong(lastNotifyTimeStr);
        long timeInterval = System.currentTimeMillis() - lastNotifyTime;

        // The notice is shown only when cachedState is between 1 and 299, fewer than 3 notices
        // have been sent, and the last one is more than 24 hours old. Example: cachedState 120,
        // notifyTimes 2 and a last notice 30 hours ago show the third and last notice.
        if (application.cachedState > 0 && application.cachedState < 300 && notifyTimes < 3
                && timeInterval > 24 * 60 * 60 * 1000L) {
            if (this.notificationManager2 == null) {
                this.notificationManager2 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            Intent iChargeMainActivity = new Intent(MainActivity.this,
                    ChargeMainActivity.class);
            iChargeMainActivity.putExtra("Source", "LowBlanceNotification");
            // FLAG_ONE_SHOT lets the pending intent fire once. A mutability flag such as
            // FLAG_IMMUTABLE is required for pending intents on API 31 and later.
            Notification notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setTicker("账户余额低").setWhen(System.currentTimeMillis()).setContentTitle("账户余额低").setContentText("点击充值")
                    .setContentIntent(PendingIntent.getActivity(MainActivity.this, 0, iChargeMainActivity,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)).build();
            // These writes after build replace the icon and all flags, leaving only
            // FLAG_AUTO_CANCEL, so a tap removes the notice.
            notification.icon = R.drawable.icon;
            notification.flags = Notification.FLAG_AUTO_CANCEL;


            // Because the id is fixed at 9999, a later notice replaces any earlier one still on
            // screen.
            notificationManager2.notify(9999, notification);

            // The counter and the time saved here enforce the 3-notice and 24-hour limits on later
            // starts.
            notifyTimesStr = SettingsStore.getSetting(this.getDataAccess(),
                    "SettingNotifyTimes", "0");
            notifyTimes = Integer.parseInt(notifyTimesStr)+1;

            lastNotifyTime = System.currentTimeMillis();
            SettingsStore.setSetting(this.getDataAccess(),
                    "SettingNotifyTimes", notifyTimes + "");
            SettingsStore.setSetting(this.getDataAccess(),
                    "SettingLastNotifyTime", lastNotifyTime + "");
        }

        // The download manager is created and initialised before the tab views are built.
        downloadManager = new BookDownloader(this, new MainActivityListener(this));
        downloadManager.init();

        bookshelfView = new BookshelfView(this);
        bookStoreView = new BookStoreView(this);
        categoryView = new FindView(this);
        userCenterView = new UserCenterView(this);

        this.trackEvent("OpenApp", "", "", "OpenApp", "",
                this.application.deviceId);

        // The display size in pixels is also stored on the application object, where other screens
        // can use it.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        application.screenHeight = screenHeight;
        application.screenWidth = screenWidth;

        mainButton1 = (TextView) this.findViewById(R.id.main_btn1);
        mainButton2 = (TextView) this.findViewById(R.id.main_btn2);
        mainButton3 = (TextView) this.findViewById(R.id.main_btn3);
        mainButton4 = (TextView) this.findViewById(R.id.main_btn4);
        mainButton5 = (TextView) this.findViewById(R.id.main_btn5);

        newIconView = (ImageView) this.findViewById(R.id.icon_new);
        redPointIcon = (ImageView) this.findViewById(R.id.icon_red_point_main);

        containerLayout = (FrameLayout) this.findViewById(R.id.main_container);
        adView = (AdView) this.findViewById(R.id.main_ad);
        adView.setPositionMark("main");
        adView.loadAd();

        mainButton1.setOnClickListener(this.mainButtonListener);
        mainButton2.setOnClickListener(this.mainButtonListener);
        mainButton3.setOnClickListener(this.mainButtonListener);
        mainButton4.setOnClickListener(this.mainButtonListener);
        mainButton5.setOnClickListener(this.mainButtonListener);

        newIconSetting = SettingsStore.getSetting(this.getDataAccess(),
                "SettingNewIcon8", "0");
        if (newIconSetting.equalsIgnoreCase("0")) {
            newIconView.setVisibility(View.VISIBLE);
        } else {
            newIconView.setVisibility(View.GONE);
        }

        this.menuHelper = new MenuHelper(this, containerLayout);

        // Start-tab rules: any books force the shelf (0). Without books, a stored -1 (never set)
        // becomes the find screen (3), a stored 1 stays 1, and any other value becomes 0. Example:
        // a stored 2 without books becomes 0, and a stored -1 with books becomes 0 because the
        // hasBooks check runs first.
        String mainScreenSetting = SettingsStore.getSetting(this.getDataAccess(),
                "SettingMainScreen", "-1");
        mainScreen = Integer.parseInt(mainScreenSetting);

        if (application.hasBooks()) {
            mainScreen = 0;
            SettingsStore.setSetting(getDataAccess(), "SettingMainScreen",
                    "0");
        }

        if (mainScreen == -1) {
            mainScreen = 3;
            SettingsStore.setSetting(getDataAccess(), "SettingMainScreen",
                    "3");
        } else if (mainScreen != 1) {
            mainScreen = 0;
            SettingsStore.setSetting(getDataAccess(), "SettingMainScreen",
                    "0");
        }

        isHdMode = false;
        String hdSetting = SettingsStore.getSetting(this.getDataAccess(),
                "SettingHD", "0");
        if (hdSetting.equalsIgnoreCase("1")) {
            isHdMode = true;
        }

        this.switchScreen();

        uiHandler.post(new InitTask(this));

        if (appState != null) {
            JSONObject json = appState.getJson();

            // A feedback post id newer than the stored one marks feedback as new and stores the
            // new id. A missing key or a non-numeric id throws, and the exception is only logged.
            if (json != null) {
                try {
                    feedBackLastPostId = json.getString("FeedBackLastPostId");
                    String oldPostId = SettingsStore.getSetting(this.getDataAccess(),
                            "FeedBackLastPostId", "0");

                    if (Integer.parseInt(feedBackLastPostId) > Integer.parseInt(oldPostId)) {
                        SettingsStore.setSetting(this.getDataAccess(), "SettingFeedBackNew", "1");
                        SettingsStore.setSetting(this.getDataAccess(), "FeedBackLastPostId",
                                feedBackLastPostId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The red point is shown for "1" and hidden for "0". The default "-1" matches neither, so
        // the layout's own visibility stays.
        String feedNewStr = SettingsStore.getSetting(this.getDataAccess(),
                "SettingFeedBackNew", "-1");

        if ("1".contains(feedNewStr)) {
            redPointIcon.setVisibility(View.VISIBLE);
        } else if ("0".contains(feedNewStr)) {
            redPointIcon.setVisibility(View.GONE);
        }

        String openAppTimesStr = SettingsStore.getSetting(this.getDataAccess(),
                "SettingOpenAppTimes", "0");
        // Counts app starts. The parse throws if the stored value is not an integer.
        int openAppTimes = Integer.parseInt(openAppTimesStr);
        openAppTimes = openAppTimes + 1;
        SettingsStore.setSetting(this.getDataAccess(), "SettingOpenAppTimes",
                String.valueOf(openAppTimes));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mainScreen == 2) {
            if (bookStoreView != null) {
                bookStoreView.handleBack();
            }
        } else {
            this.menuHelper.showBookshelfMenu(bookshelfView);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (bookshelfView != null) {
            bookshelfView.release();
        }
        joinThread(this.workerThread);
        joinThread(downloadThread);
        joinThread(syncThread);
        joinThread(versionCheckThread);
        joinThread(loadThread);
        closeDialog(progressDialog);

        try {
            if (this.menuHelper != null) {
                this.menuHelper.dismissAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Only the direct entries of the cache directory are deleted. File.delete returns
            // false without throwing for a subdirectory that is not empty.
            File file = new File(application.getAppHelper().getCachePath());
            File[] files = file.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (this.downloadManager != null) {
                this.downloadManager.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // RemoteService is stopped only when this activity marked it started and the current
            // user has no books; when the user has books, the service keeps running after the
            // activity is gone.
            if (serviceStarted) {
                application.clearStringList();
                ArrayList<BookItem> books = this.getDataAccess().getBooks(application.getCurrentUserId());

                if (books == null || books.size() == 0) {
                    try {
                        stopService(new Intent(this, RemoteService.class));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();

        try {
            // Recycled after super.onDestroy. getSplitBitmap would decode a new bitmap if it were
            // called later.
            if (splitBitmap != null) {
                splitBitmap.recycle();
            }
            splitBitmap = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            ImageLoader.clear(application);

            // After the image loader is cleared, a delete is sent to the app's content URI ending
            // in closedb; any failure is only logged.
            Uri uri = Uri.parse(application.getContentUriBase() + "closedb");
            getContentResolver().delete(uri, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mainScreen == 0 || mainScreen == 1) {
            return bookshelfView.onKeyDown(keyCode, event);
        } else if (mainScreen == 2) {
            return bookStoreView.onKeyDown(keyCode, event);
        } else if (mainScreen == 3) {
            return categoryView.onKeyDown(keyCode, event);
        } else if (mainScreen == 4) {
            return userCenterView.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);

        if (intent != null && intent.hasExtra("IsDownloadAll")) {
            int bookId = intent.getIntExtra("QDBookId", -1);

            if (bookId > 0) {
                if (intent.hasExtra("IsStartDownload")) {
                    handleDownloadRequest(bookId, true);
                } else {
                    handleDownloadRequest(bookId, false);
                }
            }

        } else if (intent != null && intent.hasExtra("GoToCategory")
                && intent.hasExtra("ChannelId")) {
            String category = intent.getStringExtra("GoToCategory");
            String tag = intent.getStringExtra("ChannelId");

            // Both strings must be non-empty. The store tab is brought up first so openChannel
            // works on the view that is shown.
            if (category != null && category.length() != 0 && tag != null && tag.length() != 0) {
                if (mainScreen != 2) {
                    mainScreen = 2;
                    this.switchScreen();
                }

                if (bookStoreView != null) {
                    bookStoreView.openChannel(category, tag);
                }
            }

        } else if (intent != null && intent.hasExtra("MainScreen")) {
            // The tab changes, and switchScreen runs, only when the requested value differs from
            // the current one. ViewIndex sets the store's tab even when another screen is current.
            int newMainScreen = intent.getIntExtra("MainScreen", 0);

            if (mainScreen != newMainScreen) {
                mainScreen = newMainScreen;

                this.switchScreen();
            }

            if (intent.hasExtra("ViewIndex")) {
                int index = intent.getIntExtra("ViewIndex", 0);

                if (bookStoreView != null) {
                    bookStoreView.setTab(index);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        this.refreshTask.cancel();
        this.refreshTimer.cancel();
        this.refreshTask = null;
        this.refreshTimer = null;

        this.unregisterReceiver(this.completeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bookshelfView != null) {
            bookshelfView.reloadCategories();
        }

        if (mainView != null) {
            mainView.refresh();
        }

        if (userCenterView != null) {
            if (mainScreen == 4) {
                userCenterView.refreshAll();
            }
        }

        refreshTask = new RefreshTask(this);
        refreshTimer = new Timer();
        refreshTimer.schedule(refreshTask, 100, 2000);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaltelio.QDReader.service.remote.qdcomplete");
        filter.addAction("com.jaltelio.QDReader.service.remote.bookadded");
        // Since Android 13 a receiver for the app's own broadcasts is registered as not exported.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(completeReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(completeReceiver, filter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
