/*
 * Runs the directory screen's sync messages on the UI thread: what 12 moves the progress bar, 5
 * closes the dialog and acts on the code in arg1, 3 cancels it and warns.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.util.DialogUtil;

final class QDDirectoryHandler extends Handler {
    final QDDirectoryActivity activity;

    QDDirectoryHandler(QDDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // downloading user differs from the current user
            case 3: {
                if (activity.progressDialog != null) {
                    try {
                        // Errors from cancel are printed and the warning toast still shows.
                        activity.progressDialog.cancel();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                activity.appHelper.showToast(activity, "下载用户和当前用户不匹配，无法更新", 1);
                break;
            }
            // download finished; arg1 holds the result code
            case 5: {
                if (activity.progressDialog != null) {
                    DialogUtil.closeDialog(activity.progressDialog);
                }

                // arg1 -1 opens the download confirm, -2 shows the network toast, and any other
                // value refreshes the list.
                if (msg.arg1 == -1) {
                    activity.showDownloadConfirm();
                } else if (msg.arg1 == -2) {
                    activity.appHelper.showToast(activity, "下载失败，请检查网络", 1);
                } else {
                    QDDirectoryActivity.refreshChapters(activity);
                    // Puts the last row at the top of the list, for example row 119 of 120
                    // chapters.
                    activity.listView.setSelectionFromTop(activity.chapterAdapter.getCount() - 1, 0);
                }
                break;
            }
            // download progress update
            case 12: {
                // Other what values fall through the switch and are ignored.
                activity.progressDialog.setProgress(msg.arg1);
                break;
            }
        }
    }
}
