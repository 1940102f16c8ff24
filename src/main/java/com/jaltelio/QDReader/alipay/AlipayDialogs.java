package com.jaltelio.QDReader.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The two dialogs of the top-up flow: a non-cancelable wait dialog and a one-button notice.
 */
final class AlipayDialogs {
    private AlipayDialogs() {
    }

    static ProgressDialog showProgress(Context context, String message) {
        return ProgressDialog.show(context, null, message, true, false);
    }

    static void showAlert(Activity activity, String title, String message, int iconRes) {
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setIcon(iconRes).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
        }
    }
}
