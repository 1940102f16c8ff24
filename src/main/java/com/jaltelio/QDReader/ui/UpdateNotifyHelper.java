/*
 * Turns the current book's update notification on or off for the reading activity. Each change
 * sets the book's updateNotify flag, shows a toast, records a tracking event and saves the flag
 * through the activity's data access.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

public final class UpdateNotifyHelper {
    public UpdateNotifyHelper(Context ctx) {
        // The context must be a TextReadActivity, because any other context fails this cast.
        activity = (TextReadActivity) ctx;
    }

    public final void enableUpdateNotify() {
        // Acts only when a book is open and its flag is 0, so a second call changes nothing and
        // shows no second toast.
        if (!(activity.book == null || activity.book.updateNotify != 0)) {
            activity.book.updateNotify = 1;
            activity.toastHelper.show(activity, "设置更新提醒成功，您可以在更多设置中取消", Toast.LENGTH_LONG);
            activity.trackEvent("TextReadView", String.valueOf(activity.book.bookId), "", "SetUpdateNotify", String.valueOf(activity.book.bookId), "");
            activity.getDataAccess().saveUpdateNotify(activity.book.bookId, activity.book.updateNotify);
        }
    }

    public final void toggleUpdateNotify() {
        if (activity.book != null) {
            if (activity.book.updateNotify == 0) {
                activity.book.updateNotify = 1;
                activity.toastHelper.show(activity, "设置更新提醒成功，您可以在更多设置中取消", Toast.LENGTH_LONG);
                activity.trackEvent("TextReadView", String.valueOf(activity.book.bookId), "", "SetUpdateNotify", String.valueOf(activity.book.bookId), "");
                activity.getDataAccess().saveUpdateNotify(activity.book.bookId, activity.book.updateNotify);
                return;
            }
            // Any non-zero flag counts as on, so it is reset to 0 here.
            activity.book.updateNotify = 0;
            activity.toastHelper.show(activity, "取消更新提醒成功", Toast.LENGTH_LONG);
            activity.trackEvent("TextReadView", String.valueOf(activity.book.bookId), "", "CancelUpdateNotify", String.valueOf(activity.book.bookId), "");
            activity.getDataAccess().saveUpdateNotify(activity.book.bookId, activity.book.updateNotify);
        }
    }

    TextReadActivity activity;
}
