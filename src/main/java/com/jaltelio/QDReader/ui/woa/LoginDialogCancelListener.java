package com.jaltelio.QDReader.ui.woa;

import android.content.DialogInterface;

/**
 * Back on the waiting dialog gives up the sign-in.
 */
final class LoginDialogCancelListener implements DialogInterface.OnCancelListener {
    final LoginPopupwindowActivity activity;

    LoginDialogCancelListener(LoginPopupwindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.setResult(LoginPopupwindowActivity.RESULT_CANCELED);
        activity.finish();
    }
}
