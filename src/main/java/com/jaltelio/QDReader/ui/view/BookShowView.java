/*
 * Handles the presenter's messages, reading for both kinds the reply that the presenter stored in
 * bookDetail. When sign-in is needed, a callback goes into the activity's pendingLoginAction
 * before requireLogin, so the matching reload can follow.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Handler of BookShowPresenter: 1 the book detail, 2 the reply to a submitted rating (Result 0
 * done, -1 sign in first, else the server's Message).
 */
final class BookShowView extends Handler {

    final BookShowPresenter presenter;

    BookShowView(BookShowPresenter presenter) {
        this.presenter = presenter;
    }

    static BookShowPresenter getPresenter(BookShowView view) {
        return view.presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Once the activity is finishing, messages are dropped, so no view or toast touches it.
        if (presenter.context.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            // A detail whose Result is -1 needs sign-in. It is discarded so that onDetailLoaded
            // never builds the panel from it.
            if (presenter.bookDetail != null && presenter.bookDetail.optInt("Result", 0) == -1) {
                presenter.bookDetail = null;
                presenter.hideLoading();
                presenter.context.pendingLoginAction = new ShowBookBackCallback(this);
                presenter.context.requireLogin();
                return;
            }
            presenter.onDetailLoaded();
        } else if (msg.what == 2) {
            presenter.hideLoading();
            JSONObject reply = presenter.bookDetail;
            // A missing reply or a missing Result defaults to -100, which lands in the failure
            // branch.
            int result = reply == null ? -100 : reply.optInt("Result", -100);
            if (result == 0) {
                Toast.makeText(presenter.context, "提交成功", Toast.LENGTH_SHORT).show();
                presenter.handleRefresh();
            } else if (result == -1) {
                presenter.context.pendingLoginAction = new ShowBookRefreshCallback(this);
                presenter.context.requireLogin();
            } else {
                String message = reply == null ? "提交失败，请检查网络" : reply.optString("Message", "提交失败");
                Toast.makeText(presenter.context, message, Toast.LENGTH_SHORT).show();
                // Success and failure both reload the detail, while -1 waits for sign-in instead.
                presenter.handleRefresh();
            }
        }
    }
}
