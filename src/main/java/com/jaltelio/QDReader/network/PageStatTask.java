/*
 * Holds the six page fields captured when a page report is queued. When the executor runs the
 * task, it passes them with the tracker to EventTracker.report.
 */
package com.jaltelio.QDReader.network;

/** Runs one page report of {@link EventTracker} on its executor. */
final class PageStatTask implements Runnable {

    final EventTracker tracker;
    final String referrer, title, pagePathName, pageQueryString, pageUrl, topPageUrl;

    PageStatTask(EventTracker tracker, String referrer, String title, String pagePathName, String pageQueryString, String pageUrl, String topPageUrl) {
        this.tracker = tracker;
        this.referrer = referrer;
        this.title = title;
        this.pagePathName = pagePathName;
        this.pageQueryString = pageQueryString;
        this.pageUrl = pageUrl;
        this.topPageUrl = topPageUrl;
    }

    @Override
    public void run() {
        EventTracker.report(tracker, referrer, title, pagePathName, pageQueryString, pageUrl, topPageUrl);
    }
}
