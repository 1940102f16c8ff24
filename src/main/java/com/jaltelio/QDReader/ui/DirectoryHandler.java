/*
 * Applies messages from directory building and chapter downloading to the directory screen,
 * switching on each message's what code and updating the activity's dialogs, lists and adapter. It
 * runs on the thread whose Looper was current when it was created. Codes not listed here are
 * ignored.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.util.DialogUtil;

final class DirectoryHandler extends Handler {
    final DirectoryActivity activity;

    DirectoryHandler(DirectoryActivity paramDirectoryActivity) {
        this.activity = paramDirectoryActivity;
    }

    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            // Code 3 closes the download dialog, tolerating a failure to cancel it, and shows a
            // long toast about a user mismatch.
            case 3:
                if (activity.downloadDialog != null) {
                    try {
                        activity.downloadDialog.cancel();
                    } catch (Exception localException2) {
                        localException2.printStackTrace();
                    }
                }
                this.activity.toastHelper.show(this.activity, "下载用户和当前用户不匹配，无法更新", Toast.LENGTH_LONG);
                break;
            // Code 2 adds one directory name, carried in obj, and scrolls to it. Its arg1 is the
            // percent done, so arg1 40 shows 40% followed by the session key on the next line.
            case 2:
                this.activity.directoryNames.add(paramMessage.obj.toString());
                this.activity.adapter.notifyDataSetChanged();
                this.activity.listView.setSelection(-1 + this.activity.directoryNames.size());
                if (this.activity.progressDialog != null)
                    this.activity.progressDialog.setMessage("智能断章已经完成 "
                            + paramMessage.arg1 + "%\n" + this.activity.sessionKey);
                break;
            // Code 1 ends splitting: it closes the progress dialog, reloads the directory and
            // jumps to the top.
            case 1:
                if (this.activity.progressDialog != null){
                    DialogUtil.dismissDialog(this.activity.progressDialog);
                }
                DirectoryActivity.loadDirectoryFrom(activity);
                this.activity.listView.setSelection(0);
                break;
            // Code 12 sets the download dialog's progress to arg1.
            case 12:
                this.activity.downloadDialog.setProgress(paramMessage.arg1);
                break;
            // Code 5 ends a download. An arg1 of -1 asks for login, -2 shows a network toast, and
            // any other value reloads the chapters and scrolls to the last one.
            case 5:
                if (this.activity.downloadDialog != null) {
                	DialogUtil.dismissDialog(this.activity.downloadDialog);
                }
                if (paramMessage.arg1 == -1){
                    this.activity.requireLogin();
                } else if (paramMessage.arg1 == -2) {
                    this.activity.toastHelper.show(this.activity, "下载失败，请检查网络", Toast.LENGTH_LONG);
                } else {
                    DirectoryActivity.loadChaptersFrom(activity);
                    this.activity.listView.setSelectionFromTop(-1 + this.activity.chapterList.size(), 0);
                }
                break;
        }
    }
}
