package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Result of a feedback post: 1 thanks the user and closes the screen, 0 keeps the text for
 * another try.
 */
final class FeedbackHandler extends Handler {
    final FeedBackActivity activity;

    FeedbackHandler(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.loadingLayout.setVisibility(View.GONE);
        if (msg.what == 1) {
            activity.toastHelper.show(activity, "提交成功，感谢您的反馈", Toast.LENGTH_LONG);
            activity.finish();
        } else {
            activity.toastHelper.show(activity, "提交失败，请检查网络后重试", Toast.LENGTH_LONG);
        }
    }
}
