/*
 * Shows a charge log list inside a LinearLayout. The constructor inflates
 * bookstore_usercenter_chargelog, wires the back button, and starts with the loading view shown
 * and the list hidden. LoadHandler, created here, appends fetched JSON entries to chargeItems and
 * then calls showList. showList swaps the loading view for the list and builds the
 * ChargeLogAdapter once, reusing it on later calls. The fields are package-visible so the handler,
 * adapter and back listener can read and change them directly.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.network.ApiClient;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.UserCenterView;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;

public final class ChargeLogView extends LinearLayout
{

    public ChargeLogView(Context context, UserCenterView v)
    {
        super(context);
        loadHandler =new LoadHandler(this);
        backClickListener =new BackButtonListener(this);
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity)context;
        userCenterView = v;
        inflater = LayoutInflater.from(activity);
        LinearLayout mainLayout = (LinearLayout)inflater.inflate(R.layout.bookstore_usercenter_chargelog, null);
        // -1 for width and height is MATCH_PARENT, so the inflated layout fills this view.
        addView(mainLayout, -1, -1);
        listView = (ListView)mainLayout.findViewById(R.id.lstlist);
        emptyView = (TextView)mainLayout.findViewById(R.id.txtEmpty);
        loadingView = (LinearLayout)mainLayout.findViewById(R.id.bookstore_loading);
        backButton = (TextView)mainLayout.findViewById(R.id.bookstore_back);
        // "HH" is the 0–23 hour field, so half past midnight prints as "00:30".
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        backButton.setOnClickListener(backClickListener);
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    static void showList(ChargeLogView context)
    {
        context.loadingView.setVisibility(View.GONE);
        context.listView.setVisibility(View.VISIBLE);
        if(context.adapter == null)
        {
            context.adapter = new ChargeLogAdapter(context);
            context.listView.setAdapter(context.adapter);
        }
        // Notifying here also covers the case where the adapter already exists, so entries
        // appended to chargeItems on a later load appear.
        context.adapter.notifyDataSetChanged();
    }

    BaseActivity activity;
    UserCenterView userCenterView;
    LayoutInflater inflater;
    ListView listView;
    TextView emptyView;
    LinearLayout loadingView;
    TextView backButton;
    ChargeLogAdapter adapter;
    /**
     * Stays null until the first successful load, when LoadHandler creates it and appends to it.
     */
    JSONArray chargeItems;
    ApiClient apiClient;
    SimpleDateFormat dateFormat;
    Handler loadHandler;
    OnClickListener backClickListener;

}
