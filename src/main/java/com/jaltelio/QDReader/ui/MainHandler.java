package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;

/**
 * UI-thread messages of MainActivity: 1 shows the text in obj, 8 opens chapter arg2 of the qd book
 * arg1, 14 (state synced) refreshes the main view's badges.
 */
final class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                MainActivity.hideDialog(activity.progressDialog);
                if (msg.obj != null) {
                    activity.toastHelper.show(activity, msg.obj.toString(), Toast.LENGTH_SHORT);
                }
                break;
            case 8:
                // openBook shows its own dialog and ignores the call while another one is up.
                MainActivity.hideDialog(activity.progressDialog);
                BookItem book = activity.getDataAccess().getBook(msg.arg1, activity.application.getCurrentUserId());
                if (book != null) {
                    activity.openBook(book.localId, msg.arg2);
                }
                break;
            case 14:
                if (activity.mainView != null) {
                    activity.mainView.refresh();
                }
                break;
            default:
                break;
        }
    }
}
