/*
 * Shows a book's reviews in a list that is filled one server page at a time. Each page is fetched
 * as JSON on the activity's task pool, and the result comes back through a Handler to showPage on
 * the view's thread. A generation counter ties every reply to the refresh that started it, so
 * replies from before a refresh are dropped. The list stays hidden behind a spinner until the
 * first reply. The footer row asks for the next page, and it turns unclickable when a page comes
 * back with fewer than 20 reviews.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "书评" page: the readers' reviews of a book, 20 a page; the footer loads the next page.
 */
public class ChapterPanelView extends LinearLayout implements View.OnClickListener {

    /**
     * The book id and page number are appended to this base to form each request URL.
     */
    private static final String REVIEW_URL = "http://api.reader.example/BookStoreAPI/GetBookReviewList.ashx?BookId=";

    final BaseActivity activity;
    final int bookId;
    private final LinearLayout loadingView;
    private final TextView messageView;
    private final ListView listView;
    private final TextView footerView;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private final SimpleAdapter adapter;
    /**
     * Number of pages loaded so far, so the next request asks for pageIndex + 1.
     */
    private int pageIndex;
    /**
     * True while a request is in flight; it keeps footer taps from starting a second request.
     */
    private boolean loading;
    /**
     * Set only after a successful page, so show() keeps retrying until one load succeeds.
     */
    private boolean loaded;
    /**
     * Bumped by each refresh; replies tagged with an older value are ignored.
     */
    private int generation;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so showPage
     * runs there and may touch the views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == generation) {
                showPage((JSONObject) msg.obj);
            }
        }
    };

    public ChapterPanelView(Context context, int bookId) {
        super(context);
        this.activity = (BaseActivity) context;
        this.bookId = bookId;
        setOrientation(VERTICAL);
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(VERTICAL);
        loadingView.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // A random saying from the activity is appended under the waiting message.
        messageView.setText("正在加载数据,请稍候\n" + activity.getRandomMingju());
        loadingView.addView(messageView);
        addView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        footerView = new TextView(context);
        footerView.setPadding(0, activity.dpToPx(10F), 0, activity.dpToPx(10F));
        footerView.setGravity(android.view.Gravity.CENTER);
        footerView.setText("点击加载更多");
        footerView.setOnClickListener(this);
        // The footer is added before setAdapter, the order that ListView on older platform
        // versions requires.
        listView.addFooterView(footerView);
        adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "info"}, new int[] {android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
    }

    /** Loads the first page the first time the page is shown. */
    public final void show() {
        // Pages already loaded are kept when the view is shown again.
        if (!loaded) {
            refreshList();
        }
    }

    /** Loads the reviews again from the first page. */
    public final void refreshList() {
        // Clearing the rows and notifying the adapter empties the list before the new first page
        // arrives.
        rows.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        generation++;
        // Reset so loadNextPage is not blocked by a request from before the refresh; that
        // request's reply is dropped by the generation check.
        loading = false;
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadNextPage();
    }

    /** A review screen that came back (code 2 or OK) may have added a review. */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from the first page for any request and result code.
        refreshList();
    }

    public final void handleActivityResultForTab(int requestCode, int resultCode, Intent data) {
        refreshList();
    }

    @Override
    public void onClick(View v) {
        // The footer becomes unclickable once the last page is in, so this runs only while more
        // pages may exist.
        footerView.setText("加载中...");
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Page and generation are copied into finals so the task uses the values from the moment
        // it was queued.
        final int page = pageIndex + 1;
        final int gen = generation;
        activity.submitTask(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new BookDataLoader(activity).requestJson(
                        REVIEW_URL + bookId + "&PageIndex=" + page, "UTF-8");
                // what is 1, arg1 carries the generation, and obj carries the JSON, which may be
                // null.
                handler.sendMessage(handler.obtainMessage(1, gen, 0, json));
            }
        });
    }

    private void showPage(JSONObject json) {
        // Cleared on both success and failure so the footer can start another request.
        loading = false;
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        footerView.setText("点击加载更多");
        footerView.setClickable(true);
        // A missing reply or a Result other than 0 keeps pageIndex unchanged, so tapping the
        // footer asks for the same page again.
        if (json == null || json.optInt("Result", -1) != 0) {
            footerView.setText("加载失败，点击重试");
            return;
        }
        loaded = true;
        pageIndex++;
        JSONArray data = json.optJSONArray("Data");
        int count = data == null ? 0 : data.length();
        for (int i = 0; i < count; i++) {
            JSONObject review = data.optJSONObject(i);
            if (review == null) {
                continue;
            }
            Map<String, String> row = new HashMap<String, String>();
            // Content is used only when the review has no Title key.
            row.put("title", review.optString("Title", review.optString("Content", "")));
            row.put("info", review.optString("UserName", "") + "  " + review.optString("PostTime", ""));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        // For example, with 45 reviews the pages hold 20, 20 and 5, and the third page ends the
        // list with "没有更多了". If the last page holds exactly 20, one more empty page follows and
        // ends it.
        if (count < 20) {
            footerView.setText(rows.isEmpty() ? "暂无书评" : "没有更多了");
            footerView.setClickable(false);
        }
    }
}
