/*
 * Builds an event url from six labels plus the device id, version code and channel. It queues a
 * GET of that url on a single-thread executor, so events go out in the order they were tracked.
 * release shuts the executor down, and the next track creates a new one.
 */
package com.jaltelio.QDReader.network;

import com.jaltelio.QDReader.ui.BaseActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends usage events to the statistics server, one at a time off the UI thread. */
public final class StatsTracker {

    final BaseActivity activity;
    private ExecutorService executor;

    public StatsTracker(BaseActivity activity) {
        this.activity = activity;
    }

    public void track(String category, String action, String label, String productName, String productCategory, String property) {

        // Events raised while offline are dropped, not queued.
        if (!NetworkUtil.isNetworkAvailable(activity))
            return;

        final String url = "http://stats.reader.example/event.aspx?category=" + BookDataLoader.encode(category)
                + "&action=" + BookDataLoader.encode(action) + "&label=" + BookDataLoader.encode(label)
                + "&product=" + BookDataLoader.encode(productName) + "&productCategory=" + BookDataLoader.encode(productCategory)
                + "&property=" + BookDataLoader.encode(property) + "&device=" + BookDataLoader.encode(activity.application.deviceId)
                + "&version=" + activity.application.versionCode + "&channel=" + BookDataLoader.encode(activity.application.channel);

        // The executor is created on first use and again after release, so tracking can resume.
        if (executor == null || executor.isShutdown())
            executor = Executors.newSingleThreadExecutor();

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The reply is ignored; a failed send is not retried.
                NetworkUtil.requestString(activity, url);
            }
        });
    }

    public void release() {
        if (executor != null)
            executor.shutdown();
    }
}
