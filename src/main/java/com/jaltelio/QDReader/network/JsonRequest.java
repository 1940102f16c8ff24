/*
 * Builds and runs one JSON call against a fixed url. request() GETs the url as it is.
 * request(count, chapterId, bookId) sends the three values as a form POST when method is 1, and
 * otherwise appends them to the query. parse turns the reply text into a JSONObject.
 */
package com.jaltelio.QDReader.network;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** One JSON request to a fixed url; method 1 POSTs the values, else they go in the query. */
public final class JsonRequest {

    final String url;
    final int method;

    public JsonRequest(String url, int method) {
        this.url = url;
        this.method = method;
    }

    public JSONObject request() {
        return parse(NetworkUtil.requestString(null, url));
    }

    /** Asks about count chapters from chapterId on of bookId. */
    public JSONObject request(int count, int chapterId, int bookId) {

        String values = "count=" + count + "&chapterid=" + chapterId + "&bookid=" + bookId;

        if (method == 1) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("count", String.valueOf(count)));
            params.add(new BasicNameValuePair("chapterid", String.valueOf(chapterId)));
            params.add(new BasicNameValuePair("bookid", String.valueOf(bookId)));
            return parse(NetworkUtil.post(null, url, params));
        }

        return parse(NetworkUtil.requestString(null, url + (url.indexOf('?') >= 0 ? "&" : "?") + values));
    }

    /**
     * A null body from a failed request and text that does not parse both give null, so callers
     * only need a null check; trim drops surrounding whitespace first.
     */
    static JSONObject parse(String body) {
        try {
            return body == null ? null : new JSONObject(body.trim());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
