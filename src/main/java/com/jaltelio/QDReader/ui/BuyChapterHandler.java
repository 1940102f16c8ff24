/*
 * Handles the replies of the chapter list fetch and of the buy on the main thread, updating
 * BuyChapterActivity's state and views. Success paths fill the list and selection or finish with
 * the bought chapters. A Result of -1 sends the user to login, and other failures offer a retry or
 * a charge.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Message 4 carries the chapter list reply, message 5 the buy reply (obj JSONObject or null).
 */
final class BuyChapterHandler extends Handler {
    final BuyChapterActivity activity;

    BuyChapterHandler(BuyChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Replies that arrive after the activity started finishing are dropped without touching
        // its views.
        if (activity.isFinishing()) {
            return;
        }
        JSONObject json = (JSONObject) msg.obj;
        // Every reply, success or failure, hides the loading view and shows the content first.
        activity.loadingView.setVisibility(View.GONE);
        activity.contentView.setVisibility(View.VISIBLE);
        switch (msg.what) {
        case 4:
            if (json == null) {
                activity.loadButton.setText("加载失败，点击重试");
                // After a failure the footer becomes a retry button bound to the fetch listener.
                activity.loadButton.setOnClickListener(new BuyChapterClickListener(activity));
                Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                return;
            }
            // A missing Result defaults to -2. Only -1 asks for login, and the pending action
            // refetches the list once login succeeds.
            if (json.optInt("Result", -2) == -1) {
                activity.pendingLoginAction = new BuyChapterLoginAction(activity);
                activity.requireLogin();
                return;
            }
            if (json.optInt("Result", -2) != 0) {
                activity.loadButton.setText("加载失败，点击重试");
                activity.loadButton.setOnClickListener(new BuyChapterClickListener(activity));
                Toast.makeText(activity, json.optString("Message", "加载失败，请检查网络"), Toast.LENGTH_LONG).show();
                return;
            }
            JSONArray chapters = json.optJSONArray("Data");
            // A reply without Data gives an empty list, not null, so later length checks hold.
            activity.chapterArray = chapters == null ? new JSONArray() : chapters;
            activity.vipUser = json.optInt("IsVip") == 1;
            activity.balanceText.setText("余额:" + json.optInt("Balance") + "点");
            // The chapter the reader stands on is always bought with the selection.
            activity.selectedPositions.clear();
            for (int i = 0; i < activity.chapterArray.length(); i++) {
                // Every row whose ChapterId matches currentChapterId is selected. If no row
                // matches, the selection stays empty.
                if (activity.chapterArray.optJSONObject(i).optInt("ChapterId") == activity.currentChapterId) {
                    activity.selectedPositions.add(i);
                }
            }
            // Clearing the cache makes loadPage rebuild the rows from the new list.
            activity.pageCache = null;
            BuyChapterActivity.loadPage(activity);
            break;
        case 5:
            if (json == null) {
                activity.toastHelper.show(activity, "访问网络失败,请检查网络", Toast.LENGTH_SHORT);
                return;
            }
            int result = json.optInt("Result", -2);
            // Results 0 and 1 both count as a successful buy.
            if (result == 0 || result == 1) {
                activity.toastHelper.show(activity, "购买成功", Toast.LENGTH_SHORT);
                activity.finishBought();
            } else if (result == -1) {
                // Unlike the list case, no pending action is set here before the login prompt.
                activity.requireLogin();
            } else {
                // Billing refused the buy, most often for the balance: offer to charge.
                activity.chargeEnabled = true;
                // The alert is posted to this same handler, so it runs after handleMessage
                // returns.
                post(new BuyChapterAlertTask(activity, json.optString("Message", "购买失败")));
            }
            break;
        }
    }
}
