package com.jaltelio.QDReader.ui.woa;

import android.view.View;

final class LoginSubmitListener implements View.OnClickListener {
    final LoginPopupwindowActivity activity;

    LoginSubmitListener(LoginPopupwindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.submit();
    }
}
