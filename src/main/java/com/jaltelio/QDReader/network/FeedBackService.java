package com.jaltelio.QDReader.network;

import android.content.Context;

import org.json.JSONObject;

/** The user's feedback threads and their posts: {success (1 = ok), result[] or an error text in result}. */
public final class FeedBackService {

    static final String URL = "http://feedback.reader.example/api/GetFeedBacks.ashx?userId=";
    static final String POSTS_URL = "http://feedback.reader.example/api/GetFeedBackPosts.ashx?rid=";

    final BookDataLoader loader;

    public FeedBackService(Context context) {
        this.loader = new BookDataLoader(context);
    }

    public JSONObject fetchFeedBacks(long userId) {
        return loader.requestJson(URL + userId);
    }

    public JSONObject fetchFeedBacksPage(long userId, int pageIndex, int pageSize) {
        return loader.requestJson(URL + userId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize);
    }

    /** The posts of thread rid: {success, result[]{content, posterName, postTime}}. */
    public JSONObject fetchPosts(String rid) {
        return loader.requestJson(POSTS_URL + rid);
    }
}
