/*
 * Shows a user's consumption records as a paged list inside the user centre. The constructor
 * inflates the page, adds a footer row and wires the footer and back button to one click listener,
 * leaving only the loading indicator visible. load() submits a UserConsumeLogTask through the
 * activity. showList swaps the loading indicator for the list, creating the adapter on its first
 * call and only refreshing it afterwards. records, pageIndex, the loader and the date format are
 * kept on this view, which the task, handler and adapter each receive.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.UserCenterView;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;

public final class ConsumeLogView extends LinearLayout {

    BaseActivity activity;
    UserCenterView parent;
    ListView listView;
    TextView emptyView;
    LinearLayout loadingView;
    LayoutInflater inflater;
    JSONArray records;
    LinearLayout footerView;
    TextView footerName;
    BookDataLoader loader;
    TextView backButton;
    ConsumeLogAdapter adapter;
    SimpleDateFormat dateFormat;
    int pageIndex = 1;
    Handler handler = new BookListHandler(this);
    View.OnClickListener clickListener = new LoadingClickListener(this);

    /**
     * It touches views, so it must be called on the UI thread; because the method is static,
     * callers pass the view in explicitly.
     */
    static void showList(ConsumeLogView consumelogview) {
        consumelogview.loadingView.setVisibility(GONE);
        consumelogview.listView.setVisibility(VISIBLE);
        if (consumelogview.adapter == null) {
            consumelogview.adapter = new ConsumeLogAdapter(consumelogview);
            consumelogview.listView.setAdapter(consumelogview.adapter);
        }
        consumelogview.adapter.notifyDataSetChanged();
    }

    public ConsumeLogView(Context context, UserCenterView userCenterView) {
        super(context);
        activity = (BaseActivity) context;
        parent = userCenterView;
        inflater = LayoutInflater.from(activity);
        LinearLayout content = (LinearLayout) inflater.inflate(
                R.layout.bookstore_usercenter_consumelog, null);
        // -1 is MATCH_PARENT, so the inflated page fills this view in both directions.
        addView(content, -1, -1);
        listView = (ListView) content.findViewById(R.id.lstlist);
        emptyView = (TextView) content.findViewById(R.id.txtEmpty);
        loadingView = (LinearLayout) content.findViewById(R.id.bookstore_loading);
        backButton = (TextView) content.findViewById(R.id.bookstore_back);
        // "HH" is the 0–23 hour field, so half past midnight prints as "00:30".
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        footerView = (LinearLayout) inflater.inflate(R.layout.bookstore_booklist_footer, null);
        // The footer is added before any adapter is set, which older ListView versions require for
        // addFooterView.
        listView.addFooterView(footerView);
        footerView.setOnClickListener(clickListener);
        footerName = (TextView) footerView.findViewById(R.id.bookstore_booklist_footer_name);
        backButton.setOnClickListener(clickListener);
        loadingView.setVisibility(VISIBLE);
        listView.setVisibility(GONE);
    }

    public final void load() {
        // The loader is created once and reused on every later load.
        if (loader == null)
            loader = new BookDataLoader(activity);
        activity.submitTask(new UserConsumeLogTask(this));
    }
}
