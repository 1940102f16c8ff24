package com.jaltelio.QDReader.ui.woa;

import android.view.View;

final class LoginCancelListener implements View.OnClickListener {
    final LoginPopupwindowActivity activity;

    LoginCancelListener(LoginPopupwindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setResult(LoginPopupwindowActivity.RESULT_CANCELED);
        activity.finish();
    }
}
