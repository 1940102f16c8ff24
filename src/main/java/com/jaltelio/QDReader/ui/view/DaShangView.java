/*
 * Compound view for a book's DaShang panel. It shows a loading row, then either the Interaction_ds
 * widget or an empty-state text. Loading and submitting run as tasks handed to
 * activity.submitTask; each stores the server reply in dataJson and signals DaShangHandler, which
 * then calls refreshDaShang or loadData. Submits start in showDaShangInfo, which Interaction_ds
 * reaches through DaShangDataCallback, and the fields it sets are the ones SubmitDaShangRunnable
 * sends.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

public final class DaShangView extends LinearLayout {
    String bookName;
    int category;
    String categoryName;
    BaseActivity activity;
    int actionId;
    LayoutInflater inflater;
    LinearLayout loadingView, contentView;
    TextView emptyText;
    Interaction_ds dashangInteraction;
    /**
     * Latest server reply, from either a load or a submit. The background runnables write it, and
     * the handler and refreshDaShang read it.
     */
    JSONObject dataJson;
    int bookType;
    int rewardCount, tagId, score, pageCount;
    String userName;
    /**
     * Created during construction, so it binds to the Looper of the thread that builds the view.
     */
    Handler handler = new DaShangHandler(this);

    public DaShangView(Context context, int actionId) {
        super(context);

        // The context must be a BaseActivity; any other context fails this cast.
        activity = (BaseActivity) context;
        this.actionId = actionId;
        inflater = LayoutInflater.from(activity);

        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.showbook_ds, null);
        addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        TextView currentTip = (TextView) v.findViewById(R.id.current_action);
        currentTip.setText(currentTip.getText() + "\n" + activity.getRandomMingju());

        loadingView = (LinearLayout) v.findViewById(R.id.interaction_loading);
        contentView = (LinearLayout) v.findViewById(R.id.showbook_ds_container);
        emptyText = (TextView) v.findViewById(R.id.showbook_ds_text);

        DaShangDataCallback listener = new DaShangDataCallback(this);
        dashangInteraction = new Interaction_ds(context, listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        contentView.addView(dashangInteraction, lp);
    }

    public final void refreshDaShang() {
        loadingView.setVisibility(View.GONE);
        try {
            // An Enable of 1 shows the interaction widget and refreshes it; any other value shows
            // the empty text. A null dataJson or a missing key falls into the catch and leaves the
            // content and empty views as they were.
            if (dataJson.getJSONObject("DaShang").getInt("Enable") == 1) {
                contentView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                dashangInteraction.refresh();
            } else {
                contentView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadData() {
        // Fetches until a load response (one with DaShang) is stored; a submit or login reply
        // in dataJson lets the reload run.
        if (dataJson == null || !dataJson.has("DaShang")) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            activity.submitTask(new LoadDaShangRunnable(this));
        }
    }

    public final void showDaShangInfo(String bookName, int category, String categoryName, int rewardCount, int tagId, int score, String userName, int pageCount) {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // These fields must be set before the task is submitted, because SubmitDaShangRunnable
        // reads them from the view.
        this.bookName = bookName;
        this.category = category;
        this.categoryName = categoryName;
        this.rewardCount = rewardCount;
        this.tagId = tagId;
        this.score = score;
        this.userName = userName;
        this.pageCount = pageCount;

        activity.submitTask(new SubmitDaShangRunnable(this));
    }
}
