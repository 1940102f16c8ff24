/*
 * Coordinates downloads for one activity. Most requests check that the activity is not finishing,
 * usually put up a ProgressDialog, and start a worker Thread whose task is given this object back
 * so it can reach the handler, dialog and activity. Single-book work shares workThread, and most
 * of those entry points do nothing while it is alive, so one such task runs at a time; batchUpdate
 * has its own batchThread. init starts and binds RemoteService, and the bound remote answers
 * getBookList and isDownloading until release joins the threads and unbinds. Shelf updates go
 * through the activity's submitTask instead, guarded by application.featureEnabled and a
 * five-minute throttle, and report to the optional ResultCallback.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;

import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.service.remote.IRemote;
import com.jaltelio.QDReader.service.remote.RemoteService;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.BuyChapterActivity;
import com.jaltelio.QDReader.ui.DownloadChapterActivity;
import com.jaltelio.QDReader.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public final class BookDownloader {
    /**
     * Worker tasks get this handler through the static getHandler, since they hold only the
     * BookDownloader.
     */
    Handler handler = new DownloadHandler(this);
    BaseActivity activity;
    public ToastHelper toastHelper;
    /**
     * Null until the service connection fills it, and cleared again by release; while it is null,
     * getBookList returns null and isDownloading returns false.
     */
    public IRemote remote;

    BaseApplication application;
    ProgressDialog progressDialog;

    /**
     * Shared by the single-book requests; most of them are dropped while this thread is alive, so
     * one such task runs at a time.
     */
    Thread workThread;
    Thread listThread;
    /**
     * Kept apart from workThread, so a batch update and a single-book task can run side by side.
     */
    Thread batchThread;

    boolean finished = false;

    /**
     * Null with the one-argument constructor, in which case findLatest(BookCategory) reports
     * nothing back.
     */
    ResultCallback listener;
    public ServiceConnection serviceConnection = new RemoteConnection(this);
    boolean chargeEnabled = false;

    public BookDownloader(BaseActivity activity) {
        this.activity = activity;
        this.application = (BaseApplication) this.activity.getApplication();
        this.toastHelper = new ToastHelper();
    }

    public BookDownloader(BaseActivity activity, ResultCallback listener) {
        this.activity = activity;
        this.application = (BaseApplication) this.activity.getApplication();
        this.toastHelper = new ToastHelper();
        this.listener = listener;
    }

    // -1 为全部书架，0 为 VIP 书架，1-3 为普通书架，其余为分类书架
    static String getShelfName(int index) {
        // Example: index 2 gives "书架2", and index 5 gives "分类书架2", because category shelves are
        // counted after the three ordinary ones.
        return index == -1 ? "全部书架"
                : index == 0 ? "VIP书架"
                : index > 0 && index < 4 ? "书架" + index : "分类书架" + (index - 3);
    }

    static Handler getHandler(BookDownloader task) {
        return task.handler;
    }

    /**
     * closeProgressDialog is private, so other classes of the package close dialogs through this
     * wrapper.
     */
    static void dismissDialog(Dialog dialog) {
        closeProgressDialog(dialog);
    }

    /**
     * Waits with no time limit, blocking the caller until the thread ends; an interrupt is only
     * printed, and the wait is given up.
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
     * Starts CacheChaptersTask for the book under a dialog that cannot be cancelled.
     */
    public final void findLatest(int bookId) {
        if (!activity.isFinishing()) {
            this.progressDialog = ProgressDialog
                    .show(activity, null, "正在检查更新,请稍候...\n"
                            + activity.getRandomMingju(), true, false);
            this.progressDialog.show();

            this.workThread = new Thread(new CacheChaptersTask(this, bookId));
            this.workThread.start();
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Waits at most millis, and restores the interrupt flag if interrupted so that callers further
     * up can still see it; a null thread is skipped.
     */
    private static void joinThread(Thread thread, long millis) {
        try {
            if (thread != null) {
                thread.join(millis);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Only workThread counts here; a running batchThread leaves this false.
     */
    public final boolean isBusy() {
        return this.workThread != null && this.workThread.isAlive();
    }

    /**
     * Returns the service's task list, or null when no remote is bound or the remote call fails.
     */
    public final List getBookList() {
        if (this.remote != null) {
            try {
                return this.remote.getTasks();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * False both when the book has no task and when no answer can be had (unbound, or
     * RemoteException), so false does not prove the book is idle.
     */
    public final boolean isDownloading(int bookId) {
        if (this.remote != null) {
            try {
                if (this.remote.hasTask(bookId)) {
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Joins every thread without a time limit before unbinding, so this call blocks until each
     * running worker has ended.
     */
    public final void release() {
        joinThread(this.workThread);
        joinThread(this.listThread);
        joinThread(this.batchThread);
        if (this.remote != null) {
            this.activity.unbindService(this.serviceConnection);
            // With remote cleared, getBookList returns null, isDownloaded returns false and
            // init binds again.
            this.remote = null;
        }
    }

    /**
     * Starts UpdateTask for the book; unlike the check and batch dialogs, this dialog can be
     * cancelled (last argument true). Ignored while workThread is alive.
     */
    public final void downloadBook(int bookId) {
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        if (this.workThread == null || !this.workThread.isAlive()) {
            this.progressDialog = ProgressDialog
                    .show(activity, null, "准备更新，请稍候...\n"
                            + activity.getRandomMingju(), true, true);
            this.workThread = new Thread(new UpdateTask(this, bookId));
            this.workThread.start();
        }
    }

    /**
     * startService runs on every call, so the service is started on its own and not only bound.
     */
    public final void init() {
        Intent intent = new Intent(activity, RemoteService.class);
        this.activity.startService(intent);
        // bindService is skipped only once a remote is held.
        if (this.remote == null) {
            this.activity.bindService(intent, this.serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Null-safe; a dialog that is no longer showing is left alone.
     */
    private static void closeProgressDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            DialogUtil.dismiss(dialog);
        }
    }

    /**
     * Uses a horizontal progress dialog, unlike the spinner dialogs elsewhere, and gives
     * ChapterListTask a ChapterListCallback for its outcome; ChapterRetryCallback calls this again
     * for the same book.
     */
    public final void showChapterListTask(int bookId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (this.workThread == null || !this.workThread.isAlive()) {
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setTitle("下载书籍");
            this.progressDialog.setMessage("正在下载章节列表，请稍候...\n" + activity.getRandomMingju());
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();
            ChapterListCallback callback = new ChapterListCallback(this);
            this.workThread = new Thread(new ChapterListTask(this, bookId, callback));
            this.workThread.start();
        }
    }

    /**
     * Opens the book at chapterIndex: AddBookTask gets the title and a BookResultListener, and
     * nothing starts while workThread is alive.
     */
    public final void downloadBook(int bookId, int chapterIndex, String title) {
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        if (this.workThread == null || !this.workThread.isAlive()) {
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setTitle("打开书籍");
            this.progressDialog.setMessage("正在打开书籍，请稍候...\n"
                    + activity.getRandomMingju());
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();
            BookResultListener callback = new BookResultListener(this);
            this.workThread = new Thread(new AddBookTask(this, bookId, title, callback, chapterIndex));
            this.workThread.start();
        }
    }

    /**
     * Shows no dialog of its own.
     */
    public final void downloadBook(int bookId, ChapterInfo chapterInfo) {
        if (!activity.isFinishing()) {
            // Called when the previous chapter's result arrives, while its thread may still be ending.
            joinThread(this.workThread, 1000);
            // If the previous thread is still alive after the one-second wait, this chapter is not
            // started.
            if (this.workThread == null || !this.workThread.isAlive()) {
                this.workThread = new Thread(new ChapterDownloadTask(this, bookId, chapterInfo));
                this.workThread.start();
            }
        }
    }

    /**
     * Free chapters (price 0) are saved at once; paid ones go to BuyChapterActivity, or to login
     * first. The whole request is dropped while workThread is alive.
     */
    public final void downloadChapter(int bookId, ChapterInfo chapterInfo,
            int chapterId) {
        if (!activity.isFinishing()) {
            if (this.workThread == null || !this.workThread.isAlive()) {
                if (chapterInfo.price == 0) {
                    closeProgressDialog(this.progressDialog);
                    this.progressDialog = ProgressDialog
                            .show(activity, null, "正在下载书籍,请稍候...\n" + activity.getRandomMingju(), true, false);
                    this.progressDialog.show();
                    this.workThread = new Thread(new ChapterSaveTask(this, bookId, chapterInfo, chapterId));
                    this.workThread.start();
                } else {
                    if (BaseActivity.isLoggedIn()) {
                        Intent intent = new Intent();
                        intent.putExtra("QDBookId", bookId);
                        // The chapter's own id travels as ChapterId, while the chapterId argument
                        // travels as ChapterIndex.
                        intent.putExtra("ChapterId", chapterInfo.chapterId);
                        intent.putExtra("ChapterIndex", chapterId);
                        intent.setClass(activity, BuyChapterActivity.class);
                        activity.startActivityForResult(intent, 2);
                    } else {
                        // The request's three arguments are stored on the activity as
                        // pendingLoginAction before login is asked for.
                        activity.pendingLoginAction = new LoginPendingTask(this,
                                bookId, chapterInfo, chapterId);
                        activity.requireLogin();
                    }
                }
            }
        }
    }

    /**
     * Starts ChapterBatchTask for the given chapters; dropped while workThread is alive or the
     * activity is finishing.
     */
    public final void batchDownload(int bookId, ArrayList chapterList) {
        if (activity.isFinishing() || (this.workThread != null && this.workThread.isAlive())) {
            return;
        }
        this.progressDialog = ProgressDialog
                .show(activity, null, "正在准备,请稍候...\n" + activity.getRandomMingju(), true, false);
        this.progressDialog.show();
        this.workThread = new Thread(new ChapterBatchTask(this, bookId, chapterList));
        this.workThread.start();
    }

    /**
     * Starts BatchChapterDownloadTask from downloadIndex; unlike the two-argument form it does not
     * look at workThread, and it closes the current dialog first so only the new one stays on
     * screen.
     */
    public final void batchDownload(int bookId, ArrayList chapterList,
            int downloadIndex) {
        if (!activity.isFinishing()) {
            closeProgressDialog(this.progressDialog);
            this.progressDialog = ProgressDialog
                    .show(activity, null, "正在下载章节,请稍候...\n" + activity.getRandomMingju(), true, false);
            this.progressDialog.show();
            this.workThread = new Thread(new BatchChapterDownloadTask(this, bookId, chapterList, downloadIndex));
            this.workThread.start();
        }
    }

    /**
     * Static so tasks holding a BookDownloader can call it; the downloaded-chapter screen returns
     * under request code 4.
     */
    static void openChargeTask(BookDownloader task, int bookId) {
        closeProgressDialog(task.progressDialog);
        Intent intent = new Intent();
        intent.putExtra("QDBookId", bookId);
        intent.setClass(task.activity, DownloadChapterActivity.class);
        task.activity.startActivityForResult(intent, 4);
    }

    /**
     * Every refusal calls listener.onResult(shelf.id) when a listener is set, so the caller can
     * leave its waiting state; only the start path calls onStart instead.
     */
    public final void findLatest(BookCategory shelf) {
        // 先检查网络状况
        if (!NetworkUtil.isNetworkAvailable(this.activity)) {
            this.toastHelper.show(this.activity,
                    "联网失败，请检查网络", 1);
            if (this.listener != null) {
                this.listener.onResult(shelf.id);
            }
            return;
        }
        // 先检查登录状态
        if (!BaseActivity.isLoggedIn()) {
            // Here the toast is shown only when a listener is set, unlike in the network case.
            if (this.listener != null) {
                this.toastHelper.show(this.activity,
                        "登录已失效，请登陆后重试", 1);
                this.listener.onResult(shelf.id);
            }
            return;
        }
        // 界面正在关闭，就直接取消
        if (this.activity.isFinishing()) {
            if (this.listener != null) {
                this.listener.onResult(shelf.id);
            }
            return;
        }
        // 正在更新，就让它更新
        if (this.activity.application.featureEnabled) {
            this.toastHelper.show(this.activity,
                    "正在更新中，请稍候再试", 1);
            if (this.listener != null) {
                this.listener.onResult(shelf.id);
            }
        }
        // 5分钟之内，就不更新
        else if (shelf.lastUpdateTime + 1000 * 60 * 5 > System
                .currentTimeMillis()) {
            this.toastHelper.show(this.activity,
                    "暂无更新", 1);
            if (this.listener != null) {
                this.listener.onResult(shelf.id);
            }
        }
        // 开始更新书架
        else {
            // Set on the calling thread before the task is submitted, so a second call made before
            // the task begins is already refused.
            this.activity.application.featureEnabled = true;

            UpdateProgressListener updateTask = new UpdateProgressListener(this);
            if (this.listener != null) {
                this.listener.onStart(shelf.id);
            }
            // Runs through the activity's submitTask rather than a thread field, so release does
            // not wait for it.
            this.activity
                    .submitTask(new UpdateRunnable(this, shelf, updateTask));
        }
    }

    public final void showChargeDialog(String title, String message,
            DialogInterface.OnClickListener listener) {
        if (!this.activity.isFinishing()) {
            // With chargeEnabled set, the caller's title and listener go unused: the dialog gets
            // the fixed title and recharge buttons with their own listeners. Otherwise, Cancel
            // only closes the dialog.
            if (chargeEnabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setTitle("提示");
                builder.setIcon(android.R.drawable.ic_dialog_info).setMessage(message);
                builder.setPositiveButton("确认充值",
                        new RechargeConfirmListener(BookDownloader.this));
                builder.setNegativeButton("取消充值",
                        new RechargeCancelListener(BookDownloader.this));
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setMessage(message);
                builder.setPositiveButton("确认", listener);
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        }
    }

    public final void batchUpdate(int[] bookIds, String[] names) {
        if (!this.activity.isFinishing()) {
            // Ignored while an earlier batch is still alive; the batch dialog cannot be cancelled.
            if (this.batchThread == null || !this.batchThread.isAlive()) {
                this.progressDialog = ProgressDialog
                        .show(activity, null, "开始批量更新，请稍候...\n" + activity.getRandomMingju(), true, false);
                this.batchThread = new Thread(new BatchUpdateTask(this, bookIds, names));
                this.batchThread.start();
            }
        }
    }
}
