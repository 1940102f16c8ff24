package com.jaltelio.QDReader.ui;

/**
 * 同步任务.
 *
 * <p>执行两步操作：
 * <ol>
 *   <li>调用 appState 的同步方法</li>
 *   <li>通过 Handler 发送 what=14 的消息通知 UI 线程</li>
 * </ol>
 */
final class DelayedSyncTask implements Runnable {

    final MainActivity activity;

    DelayedSyncTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Message 14 is sent only after sync() returns. If sync() throws, nothing is sent.
        this.activity.appState.sync();
        MainActivity.getUiHandler(this.activity).sendEmptyMessage(14);
    }
}
