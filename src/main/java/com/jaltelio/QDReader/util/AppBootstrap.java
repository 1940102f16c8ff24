package com.jaltelio.QDReader.util;

import android.content.Intent;
import android.os.Looper;

import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.CrashActivity;

/**
 * Process start-up: a crash on a worker thread shows CrashActivity (which ends the process)
 * instead of killing the app silently. Crashes of the main thread go to the system as before.
 */
public final class AppBootstrap {

    public void init(final BaseApplication application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                error.printStackTrace();
                if (thread != Looper.getMainLooper().getThread()) {
                    Intent intent = new Intent(application, CrashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);
                } else if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
