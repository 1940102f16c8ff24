package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;

import org.json.JSONObject;

/**
 * "评价" page of the last-page screen: loads the book's detail, then offers the rating panel;
 * what the reader submits goes to the server as a book request.
 */
public class BookShowPresenter extends LinearLayout {

    final BaseActivity context;
    final int bookId;
    JSONObject bookDetail;
    final Handler handler = new BookShowView(this);
    int type;
    String name;
    int categoryId;
    int channelId;
    int sort;
    String keyword;
    int page;
    int pageSize;
    String extra;
    private final LinearLayout loadingView;
    private final TextView messageView;
    private Interaction_pj ratingPanel;
    private boolean loading;

    public BookShowPresenter(Activity activity, int bookId) {
        super(activity);
        this.context = (BaseActivity) activity;
        this.bookId = bookId;
        setOrientation(VERTICAL);
        loadingView = new LinearLayout(activity);
        loadingView.setOrientation(VERTICAL);
        loadingView.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setText("正在加载数据,请稍候\n" + context.getRandomMingju());
        loadingView.addView(messageView);
        addView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Loads the detail once; later calls only show what is there. */
    public final void show() {
        if (bookDetail == null && !loading) {
            loading = true;
            loadingView.setVisibility(View.VISIBLE);
            context.submitTask(new BookDetailLoader(this));
        }
    }

    /** Loads the detail again, e.g. after signing in. */
    public final void handleRefresh() {
        bookDetail = null;
        loading = false;
        show();
    }

    final void requestBook(String bookName, int type, String typeName, int count, int tagId, int score,
            String text, int pageCount) {
        this.extra = bookName;
        this.type = type;
        this.name = typeName;
        this.categoryId = count;
        this.channelId = tagId;
        this.sort = score;
        this.keyword = text;
        this.page = pageCount;
        this.pageSize = 0;
        loadingView.setVisibility(View.VISIBLE);
        context.submitTask(new BookShelfLoader(this));
    }

    /** Message 1: the detail has arrived (or not). */
    final void onDetailLoaded() {
        loading = false;
        loadingView.setVisibility(View.GONE);
        if (bookDetail == null) {
            messageView.setText("加载失败，请检查网络");
            loadingView.setVisibility(View.VISIBLE);
            return;
        }
        // The panel reads its "PingJia" section and the book name from the detail's Data.
        JSONObject data = bookDetail.optJSONObject("Data");
        if (data != null) {
            bookDetail = data;
        }
        if (ratingPanel == null) {
            ratingPanel = new Interaction_pj(context, new BookDetailSource(this));
            addView(ratingPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        }
        ratingPanel.refresh();
    }

    final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
