package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.FeedBackService;

import org.json.JSONObject;

/**
 * Fetches the posts of the forum screen's thread in the background and shows them on the UI
 * thread.
 */
final class FeedBackPostsTask implements Runnable {
    final FeedBackForumActivity activity;

    FeedBackPostsTask(FeedBackForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final JSONObject json = new FeedBackService(activity).fetchPosts(activity.rid);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showPosts(json);
            }
        });
    }
}
