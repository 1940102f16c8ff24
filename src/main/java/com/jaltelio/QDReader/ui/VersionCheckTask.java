package com.jaltelio.QDReader.ui;

/**
 * Runs the version check prepared by MainActivity.checkVersion off the UI thread.
 */
final class VersionCheckTask implements Runnable {
    final MainActivity activity;

    VersionCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.versionChecker.execute();
    }
}
