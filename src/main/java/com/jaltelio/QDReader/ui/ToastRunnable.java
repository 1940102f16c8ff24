/*
 * Shows toasts while keeping one toast per context in the helper's map. The first run for a
 * context creates a toast, shows it and stores it. Later runs for that context reuse the stored
 * toast, setting its duration and text before showing it again. Toast.makeText needs a thread with
 * a Looper, such as the main thread.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final ToastHelper helper;
    private final Context context;
    private final String text;
    private final int duration;

    ToastRunnable(ToastHelper helper, Context context, String text, int duration) {
        this.helper = helper;
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public final void run() {
        if (!ToastHelper.getToastMap(helper).containsKey(context)) {
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
            ToastHelper.getToastMap(helper).put(context, toast);
        } else {
            Toast toast = (Toast) ToastHelper.getToastMap(helper).get(context);
            toast.setDuration(duration);
            toast.setText(text);
            toast.show();
        }
    }
}
