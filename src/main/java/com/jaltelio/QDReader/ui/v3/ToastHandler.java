/*
 * Shows short toasts on the MoreActivity for messages with what 1, using the string form of
 * message.obj; messages with other codes are dropped.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends android.os.Handler {
    final com.jaltelio.QDReader.ui.v3.MoreActivity activity;

    ToastHandler(com.jaltelio.QDReader.ui.v3.MoreActivity moreactivity) {
        super();
        activity = moreactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            return;

        case 1:
            // obj must be non-null for code 1, because toString() is called on it.
            Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
