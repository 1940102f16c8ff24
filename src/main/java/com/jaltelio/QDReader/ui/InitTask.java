/*
 * Runs the main screen's startup sequence, one step after another. It starts the check thread and
 * the upload schedule, configures and initialises the SDK calls for the app channel, and, only
 * when the network is available, records startTime and registers accountListener, either failing
 * it at once or starting a verification thread. It then starts cookie sync, checks the version,
 * dispatches the launch Intent, and handles a download-all request. Last, it hides the progress
 * dialog and shows a storage warning. AutoLoginTask later reads the startTime set here to measure
 * how long login took.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.util.AppHelper;

/**
 * 初始化任务 — 主界面启动后的初始化流程.
 *
 * <p>按顺序完成以下步骤：
 * <ol>
 *   <li>启动检查线程与设置上传任务</li>
 *   <li>配置并初始化账户 SDK</li>
 *   <li>有网络时发起自动登录</li>
 *   <li>启动同步管理器并检查版本</li>
 *   <li>处理启动 Intent（包括"全部下载"请求）</li>
 *   <li>关闭加载对话框</li>
 *   <li>存储空间不足告警（内部存储与 SD 卡）</li>
 * </ol>
 */
final class InitTask implements Runnable {

    final MainActivity activity;

    InitTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The check thread and the upload schedule start before any SDK setup, and whether there
        // is a network does not matter to them.
        MainActivity.startCheckThread(this.activity);

        MainActivity.checkUploadSchedule(this.activity);

        // 按渠道配置 SDK 标识
        com.snda.$OOOOOOOOOOOOOOOO.$$OOOOOOOOO.$OOOOOOOOOOOOO(this.activity.application.channel.equalsIgnoreCase("qidian") ? "am_" : "am_" + this.activity.application.channel);

        // Aliases the same activity and is passed as the Context to the SDK calls.
        final MainActivity context = this.activity;
        com.snda.$OOOOOOOOOOOOOOOO.$$00.$$OOOOOOOOOOOO();
        com.snda.$OOOOOOOOOOOOOOOO.$$00.$OOOOOOOOOOOOOOOO();

        com.snda.$OOOOOOOOOOOOOOOO.$$OOOOOOOOO.$OOOOOOOOOOOOOOOOOOO(context);

        new com.snda.$OOOOOOOOOOOOOOOO.$000000(context).execute(new String[0]);

        com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOOOOOOOOO.$OOOOOOOOOOOOO(context, new com.snda.$OOOOOOOOOOOOOOOO.$000000000000000000(context, 10, "0", 0L, 0, 0L, 1));

        // 有网络时发起登录
        if (NetworkUtil.isNetworkAvailable(this.activity)) {
            // Set only when online, so when offline startTime keeps its earlier value.
            this.activity.startTime = System.currentTimeMillis();

            final com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 callback = this.activity.accountListener;
            // The four names are matched to the four values by position, so the arrays must stay
            // the same length and order.
            com.snda.$OOOOOOOOOOOOOOOO.$OOOOO.$OOOOOOOOOOOOOOOO(com.snda.$OOOOOOOOOOOOOOOO.$OOOOO.$OOOOOOOOOOOOOOOO,
                    com.snda.$OOOOOOOOOOOOOOOO.$OOOOO.$OOOOOOOOOOOOOO, false,
                    new String[]{"callBack", "needUI", "ctx", "attributes"},
                    new Object[]{callback, Boolean.valueOf(false), context, null});

            // With a null listener, no verification thread is started.
            if (callback != null) {
                final com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2 callbackResult = new com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOOOO(callback);

                if (!com.snda.$OOOOOOOOOOOOOOOO.$$00.$OOOOOOOOOOOOO()) {
                    // The same code is passed directly and, through the static lookup, as the
                    // second argument; no thread is started on this branch.
                    callbackResult.$OOOOOOOOOOOOOOOO(-10801099, com.snda.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO.$OOOOOOOOOOOOOOOO_2.$OOOOOOOOOOOOOOOO(-10801099), null);

                } else {
                    // The static field is set to 40 and followed by a call, unless it already
                    // holds 15, in which case it is left alone.
                    if (com.snda.$OOOOOOOOOOOOOOOO.$$00.$OOOOOOOOOOOOOOOO != 15) {
                        com.snda.$OOOOOOOOOOOOOOOO.$$00.$OOOOOOOOOOOOOOOO = 40;
                        com.snda.$OOOOOOOOOOOOOOOO.$$00.$OOOOOOOOOOOOOOOO();
                    }

                    // Runs on its own thread, so run() goes on without waiting for the result.
                    final Thread verifyThread = new Thread(new com.snda.$OOOOOOOOOOOOOOOO.$$0000000000000000000000(context, callbackResult));
                    verifyThread.start();
                }
            }
        }

        // Starts whether or not login was attempted.
        android.webkit.CookieSyncManager.getInstance().startSync();

        this.activity.checkVersion(false);

        MainActivity.dispatchIntent(this.activity, this.activity.getIntent());

        // 处理"全部下载"的 Intent 标记
        final Intent intent = this.activity.getIntent();

        // Only the presence of IsDownloadAll is checked; a missing QDBookId gives -1, and values
        // of 0 or below are skipped.
        if ((intent != null) && intent.hasExtra("IsDownloadAll")) {
            final int bookId = intent.getIntExtra("QDBookId", -1);
            if (bookId > 0) {
                this.activity.handleDownloadRequest(bookId, false);
            }
        }

        // 关闭加载对话框
        if (!this.activity.isFinishing()) {
            // Skipped when the activity is finishing.
            MainActivity.hideDialog(this.activity.progressDialog);
        }

        // 存储空间预警（内部存储）
        final AppHelper helper = this.activity.application.getAppHelper();

        // The threshold is 30 in whatever unit getAvailableSize returns, checked against the app's
        // internal files directory.
        if (AppHelper.getAvailableSize(this.activity.getFilesDir().getAbsolutePath()) < 30L) {
            this.activity.toastHelper.show(this.activity, "手机存储空间不足，清理后再使用", Toast.LENGTH_LONG);
        }

        // 存储空间预警（SD 卡）
        if (Environment.getExternalStorageState().equals("mounted")) {
            // The SD card is measured only when the state is exactly "mounted".
            if (AppHelper.getAvailableSize(helper.getSdCardPath()) < 30L) {
                this.activity.toastHelper.show(this.activity, "SD卡空间不足，清理后再使用", Toast.LENGTH_LONG);
            }

        } else {
            // Any other state, including a read-only mount, shows this warning.
            this.activity.toastHelper.show(this.activity, "SD卡状态异常，部分功能将无法使用", Toast.LENGTH_LONG);
        }
    }
}
