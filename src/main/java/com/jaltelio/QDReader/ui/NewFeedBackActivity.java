/*
 * Shows the user's feedback threads. onCreate builds the list with a selectable-free footer,
 * creates the service and starts FeedBackLoadTask on a background thread. refresh shows the
 * loading view and runs FeedBackRefreshTask on a new thread, and updateList tells the adapter that
 * feedbacks changed. pageIndex and pageSize start at page 1 with 20 rows.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.FeedBackService;
import com.jaltelio.QDReader_C2162767.R;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's feedback threads. A row opens the thread; the footer (id 999) reloads the first page.
 */
public class NewFeedBackActivity extends BaseActivity {
    static String lastPoster;

    List<JSONObject> feedbacks;
    Context context;
    Handler handler = new FeedBackNewHandler(this);
    FeedBackService feedBackService;
    View tipView;
    ListView listView;
    View progressView;
    View footerView;
    FeedBackListAdapter adapter;
    long userId;
    int pageIndex = 1;
    int pageSize = 20;

    /**
     * Each call starts its own thread. The loading view is made visible before the thread starts,
     * so it shows at once.
     */
    static void refresh(NewFeedBackActivity activity) {
        activity.progressView.setVisibility(View.VISIBLE);
        new Thread(new FeedBackRefreshTask(activity)).start();
    }

    /**
     * notifyDataSetChanged must run on the UI thread, so a worker thread has to reach it through
     * handler.
     */
    final void updateList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        userId = application.getCurrentUserId();
        setContentView(R.layout.feedback_new);
        FeedBackNewClickListener clickListener = new FeedBackNewClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.submit_btn).setOnClickListener(clickListener);
        tipView = findViewById(R.id.feedback_new_tip);
        // The tip stays visible only when SettingFeedBackNew equals "1". A missing value falls
        // back to "0" and hides it.
        if (!SettingsStore.getString(getDataAccess(), "SettingFeedBackNew", "0").equals("1")) {
            tipView.setVisibility(View.GONE);
        }
        progressView = findViewById(R.id.feedback_new_loading);
        listView = (ListView) findViewById(R.id.feedback_new_list);
        TextView footer = new TextView(this);
        // Id 999 lets the shared click listener tell the footer apart from the back and submit
        // buttons.
        footer.setId(999);
        footer.setText("刷新");
        footer.setPadding(10, 10, 10, 10);
        footer.setOnClickListener(clickListener);
        footerView = footer;
        // isSelectable false keeps the footer out of the list's item clicks, so only its own click
        // listener reacts to it.
        listView.addFooterView(footerView, null, false);
        adapter = new FeedBackListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FeedBackItemClickListener(this));
        // feedBackService is assigned before the load thread starts, so it is already set if that
        // task reads it.
        feedBackService = new FeedBackService(context);
        new Thread(new FeedBackLoadTask(this)).start();
    }
}
