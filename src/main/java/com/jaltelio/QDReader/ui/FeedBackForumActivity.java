/*
 * Shows the posts of one feedback thread. onCreate reads the thread id and sets up the views, then
 * starts FeedBackPostsTask on a new thread. That task hands the service's JSON back to showPosts
 * on the UI thread, which turns each post into a row of a SimpleAdapter.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One feedback thread, opened from the feedback list with its id in "rid": the thread's posts,
 * fetched through the feedback service.
 */
public class FeedBackForumActivity extends BaseActivity {
    /**
     * Read once in onCreate and used by the background task; null if the extra was not given.
     */
    String rid;
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rid = getIntent().getStringExtra("rid");
        setContentView(R.layout.feedback_forum);
        findViewById(R.id.btnBack).setOnClickListener(new BackButtonListener(this));
        listView = (ListView) findViewById(R.id.feedback_forum_list);
        // The fetch runs off the UI thread; listView must already be found here because showPosts
        // uses it.
        new Thread(new FeedBackPostsTask(this)).start();
    }

    /** Rows of text, poster and time, in the order the service gives; null or a failure is told. */
    final void showPosts(JSONObject json) {
        // optInt gives 0 when "success" is missing, so only an explicit 1 counts as success; a
        // null reply shows the same failure toast.
        if (json == null || json.optInt("success") != 1) {
            toastHelper.show(this, "加载失败，请检查网络", Toast.LENGTH_LONG);
            return;
        }
        JSONArray posts = json.optJSONArray("result");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // A missing "result" array leaves rows empty, and an empty list is still set.
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            Map<String, String> row = new HashMap<String, String>();
            row.put("content", post.optString("content"));
            row.put("posterName", post.optString("posterName"));
            // optLong gives 0 when "postTime" is absent; that 0 is what gets formatted.
            row.put("postTime", DateUtil.formatDate(post.optLong("postTime")));
            rows.add(row);
        }
        // The keys and view ids pair up by position: content to title, posterName to creatorName,
        // postTime to createtime.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.feedback_listview_item,
                new String[] {"content", "posterName", "postTime"}, new int[] {R.id.title, R.id.creatorName, R.id.createtime}));
    }
}
