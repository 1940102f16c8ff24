/*
 * Applies download progress and results for a BookDirectoryView on the handler's thread, updating
 * the host's progress dialog, chapter list and toasts by message code. Every message is dropped
 * once the activity is finishing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.util.DialogUtil;

final class DownloadHandler extends Handler {

    DownloadHandler(BookDirectoryView host) {
        this.host = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (host.activity.isFinishing()) {
            return;
        }

        switch (msg.what) {
        case 5: // '\005'
            if (!host.activity.isFinishing()) {
                DialogUtil.dismiss(host.progressDialog);

                // arg1 -1 asks for login, and -2 shows a network-failure toast. Any other value
                // reloads chapters and reopens the directory at the selected position. In every
                // case the footer is removed and the list scrolls to its last row.
                if (msg.arg1 == -1) {
                    host.activity.requireLogin();
                } else if (msg.arg1 == -2) {
                    host.activity.toastHelper.show(
                            host.activity, "下载失败，请检查网络", 1);
                } else {
                    host.activity.loadChapters();
                    host.showDirectory(host.selectedPosition);
                    host.activity.toastHelper.show(
                            host.activity, "获取章节列表完成!", 1);
                }

                host.listView.removeFooterView(host.footerView);
                host.listView.setSelectionFromTop(
                        host.adapter.getCount() - 1, 0);
            }
            break;

        case 12: // '\f'
            // There is no null check here, so progressDialog must exist before code 12 arrives.
            host.progressDialog.setProgress(msg.arg1);
            break;

        case 3: // '\003'
            if (host.progressDialog != null) {
                try {
                    host.progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            host.activity.toastHelper.show(
                    host.activity, "下载用户和当前用户不匹配，无法更新", 1);
            break;
        }
    }

    final BookDirectoryView host;
}
