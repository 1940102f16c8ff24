/*
 * Loads the user's auto-buy book list on a background thread and lets the user select rows and
 * cancel them. onCreate wires one click listener to the back and cancel buttons and to the rows,
 * then calls load, which shows the loading view and runs AutoBuyLoadTask on a new thread. showList
 * replaces the shown books with data and clears selectedPositions, since those positions belong to
 * the old list. cancelAutoBuy runs AutoBuyCheckTask behind a progress dialog, and finishAutoBuy
 * dismisses that dialog before closing the screen.
 */
package com.jaltelio.QDReader.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Books the user auto-buys new VIP chapters of; the selected ones can have auto-buy cancelled.
 */
public class AutoBuyActivity extends BaseActivity {
    String url = "http://api.reader.example/api/GetAutoBuy.ashx?a=l";
    // data is the last reply's Data array; books is what the adapter shows.
    JSONArray data;
    JSONArray books = new JSONArray();
    List<Integer> selectedPositions = new ArrayList<Integer>();
    Handler handler = new AutoBuyHandler(this);
    ActionCallback retryListener;
    View loadingView;
    ListView listView;
    AutoBuyAdapter adapter;
    ImageLoader imageLoader;
    ProgressDialog progressDialog;

    /**
     * Creates the loader on first use and returns the same one on later calls.
     */
    static ImageLoader getLoader(AutoBuyActivity activity) {
        if (activity.imageLoader == null) {
            activity.imageLoader = new ImageLoader(activity);
        }
        return activity.imageLoader;
    }

    static void showList(AutoBuyActivity activity) {
        activity.books = activity.data;
        // Selections are list positions, so they would point at the wrong books once the list is
        // replaced.
        activity.selectedPositions.clear();
        activity.listView.setVisibility(View.VISIBLE);
        activity.adapter.notifyDataSetChanged();
    }

    static void finishAutoBuy(AutoBuyActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.finish();
    }

    static void cancelAutoBuy(AutoBuyActivity activity) {
        // With nothing selected, only a toast is shown and no request is started.
        if (activity.selectedPositions.isEmpty()) {
            activity.toastHelper.show(activity, "请选择您要操作的书籍", Toast.LENGTH_SHORT);
            return;
        }
        // The dialog is indeterminate and not cancellable, so the user can't dismiss it while the
        // task runs.
        activity.progressDialog = ProgressDialog.show(activity, null, "正在取消自动订阅,请稍候...", true, false);
        new Thread(new AutoBuyCheckTask(activity)).start();
    }

    // Result -1 asks for a login; the list loads again once it succeeds.
    final void retryLoad() {
        // The retry action is stored before requireLogin, so it is already in place when login is
        // requested.
        pendingLoginAction = retryListener;
        requireLogin();
    }

    final void load() {
        loadingView.setVisibility(View.VISIBLE);
        new Thread(new AutoBuyLoadTask(this)).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autobuy);
        AutoBuyClickListener clickListener = new AutoBuyClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.autobuy_cancel).setOnClickListener(clickListener);
        loadingView = findViewById(R.id.autobuy_loading);
        listView = (ListView) findViewById(R.id.autobuy_list);
        adapter = new AutoBuyAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(clickListener);
        load();
    }
}
