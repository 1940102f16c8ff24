/*
 * On each timer tick, passes the held UpdateChecker to its static checkForUpdates.
 */
package com.jaltelio.QDReader.service.remote;

import java.util.TimerTask;

/**
 * One round of the update polling.
 */
final class CheckTask extends TimerTask {
    private final UpdateChecker checker;

    CheckTask(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        UpdateChecker.checkForUpdates(checker);
    }
}
