/*
 * Lists the chapters of a server book that can be bought, and sends a buy for a selection, for all
 * of them, or for a forward count. onCreate wires the views and starts a background fetch.
 * BuyChapterHandler receives the reply on the main thread, fills chapterArray and the selection,
 * then calls loadPage to copy rows into pageCache for BuyChapterAdapter. A buy stores its request
 * in buyMode, buyCount and buyIds, and BuyChapterTask reads those fields on its thread. The
 * handler's success branch then calls finishBought, which turns the same fields into the result
 * extras.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Buys chapters of server book "QDBookId" from "ChapterId" on: the selected ones, all, or the next
 * 10 to 100. A successful buy returns RESULT_OK with the extras in, plus "Type" (1 all, 2 forward
 * with "Forward", 3 the ids in "ChapterIdList").
 */
public class BuyChapterActivity extends BaseActivity {
    /**
     * The fetch and buy code shown here never reads this constant or the url field directly.
     */
    static final String BUY_LIST_URL = "http://api.reader.example/api/GetBuyChapterList.ashx";

    int bookId;
    int chapterId;
    int currentChapterId;
    // Pages fetched so far; the request asks for this many.
    int loadCount = 1;
    // The list shows the rows up to pageOffset + 20.
    int pageOffset;
    String url = BUY_LIST_URL;
    int params;
    BookItem book;
    boolean chargeEnabled;
    boolean vipUser;
    /**
     * Holds the full chapter list from the last successful reply, starting empty so lengths are 0
     * before any reply arrives.
     */
    JSONArray chapterArray = new JSONArray();
    /**
     * The rows the list shows, always a leading slice of chapterArray. null means loadPage must
     * rebuild it.
     */
    JSONArray pageCache;
    /**
     * Row indices that are valid in both pageCache and chapterArray, because pageCache copies
     * chapterArray from index 0 onward.
     */
    List<Integer> selectedPositions = new ArrayList<Integer>();
    Thread loadThread;
    /**
     * Created with the activity on the main thread, so replies posted from worker threads update
     * the views there.
     */
    Handler handler = new BuyChapterHandler(this);
    View loadingView;
    View contentView;
    View retryView;
    ListView listView;
    Button loadButton;
    TextView balanceText;
    CheckBox autoBuyCheckBox;
    CheckBox updateNotifyCheckBox;
    BuyChapterAdapter adapter;
    // What the running buy asked for, read by BuyChapterTask.
    int buyMode;
    int buyCount;
    String buyIds;

    /**
     * Static accessor so BuyChapterTask can post its reply to this handler.
     */
    static Handler getHandler(BuyChapterActivity activity) {
        return activity.handler;
    }

    static void startFetch(BuyChapterActivity activity) {
        // The thread is kept in loadThread, and each call replaces the earlier reference with a
        // new thread.
        activity.loadThread = new Thread(new BuyChapterFetchTask(activity));
        activity.loadThread.start();
    }

    /**
     * mode 1 buys all, 2 the next count chapters, 3 the chapters in ids ("id,id").
     */
    static void startBuy(BuyChapterActivity activity, int mode, int count, String ids) {
        // The three fields must be set before the post, because the buy task reads them from the
        // activity and not from arguments.
        activity.buyMode = mode;
        activity.buyCount = count;
        activity.buyIds = ids;
        activity.handler.post(new BuyChapterStartTask(activity));
    }

    static void loadPage(BuyChapterActivity activity) {
        // The cut is 20 rows past pageOffset, capped at the list length. With 45 chapters and
        // pageOffset 0 it is 20, and with 15 chapters it is 15.
        int end = Math.min(activity.pageOffset + 20, activity.chapterArray.length());
        // An existing pageCache is kept as it is, so only a null cache, as set by the handler, is
        // rebuilt.
        if (activity.pageCache == null) {
            activity.pageCache = new JSONArray();
            for (int i = 0; i < end; i++) {
                activity.pageCache.put(activity.chapterArray.opt(i));
            }
        }
        activity.adapter.notifyDataSetChanged();
        // Rows still held back are shown first; after them the button fetches more.
        if (end < activity.chapterArray.length()) {
            // With 45 chapters and 20 shown, 20 < 45, so the footer gets the paging listener. With
            // 15 chapters it gets the fetch listener.
            activity.loadButton.setOnClickListener(new BuyChapterPageClickListener(activity));
        } else {
            activity.loadButton.setOnClickListener(new BuyChapterClickListener(activity));
        }
        activity.loadButton.setText("更多章节");
    }

    static void selectAll(BuyChapterActivity activity) {
        // A null cache counts as 0 rows, so nothing gets selected before the first reply.
        int count = activity.pageCache == null ? 0 : activity.pageCache.length();
        // The button toggles. If every shown row is already selected, the selection drops back to
        // the current chapter's row alone.
        boolean all = activity.selectedPositions.size() >= count;
        activity.selectedPositions.clear();
        for (int i = 0; i < count; i++) {
            // When all is false, every row is added. When all is true, only a row whose ChapterId
            // matches currentChapterId is kept.
            if (!all || activity.pageCache.optJSONObject(i).optInt("ChapterId") == activity.currentChapterId) {
                activity.selectedPositions.add(i);
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    static void buyChapters(BuyChapterActivity activity) {
        StringBuilder ids = new StringBuilder();
        for (Integer position : activity.selectedPositions) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            // Positions index chapterArray here and pageCache in the adapter, and both match
            // because the cache is a prefix copy. For example, rows 0 and 2 with ids 101 and 103
            // give "101,103".
            ids.append(activity.chapterArray.optJSONObject(position).optInt("ChapterId"));
        }
        // An empty selection shows a hint and sends nothing.
        if (ids.length() == 0) {
            activity.toastHelper.show(activity, "请选择要购买的章节", Toast.LENGTH_SHORT);
            return;
        }
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.contentView.setVisibility(View.GONE);
        // Mode 3 with count 0 tells the server to buy exactly the listed ids.
        startBuy(activity, 3, 0, ids.toString());
    }

    static void buyAllChapters(BuyChapterActivity activity) {
        // No dialog is built once the activity is finishing, since it would have no live window to
        // attach to.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("是否购买本书全部未购买的章节?");
        builder.setPositiveButton("确认", new RetryClickListener(activity));
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    static void buyChapterForward(BuyChapterActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("向后购买");
        // The list index that BuyAmountListener receives matches these four choices of 10, 20, 50
        // and 100 chapters.
        builder.setItems(new CharSequence[] { "后10章", "后20章", "后50章", "后100章" },
                new BuyAmountListener(activity));
        builder.show();
    }

    static void updateNotify(BuyChapterActivity activity) {
        // Flipping the checkbox fires the checked-change listener that onCreate attaches, so the
        // change goes through that listener.
        activity.updateNotifyCheckBox.setChecked(!activity.updateNotifyCheckBox.isChecked());
    }

    static void toggleUpdateNotify(BuyChapterActivity activity) {
        // Without a stored book there is nothing to save, so the toggle is skipped.
        if (activity.book == null) {
            return;
        }
        // Any value other than 0, including 1, becomes 0, and 0 becomes 1. The new value is then
        // saved for bookId.
        activity.book.updateNotify = activity.book.updateNotify == 0 ? 1 : 0;
        activity.getDataAccess().saveUpdateNotify(activity.bookId, activity.book.updateNotify);
        activity.toastHelper.show(activity, activity.book.updateNotify == 1
                ? "设置更新提醒成功，您可以在更多设置中取消" : "取消更新提醒成功", 0);
    }

    // The buy went through: the reader downloads what was bought.
    final void finishBought() {
        Intent intent = getIntent();
        // Type and Forward are always set. Forward holds 0 for modes 1 and 3 when they were
        // started with a count of 0.
        intent.putExtra("Type", buyMode);
        intent.putExtra("Forward", buyCount);
        if (buyMode == 3) {
            ArrayList<Integer> idList = new ArrayList<Integer>();
            // buyIds was built from ints joined by commas, so each piece parses. For example,
            // "101,103" becomes [101, 103].
            for (String id : buyIds.split(",")) {
                idList.add(Integer.valueOf(id));
            }
            intent.putIntegerArrayListExtra("ChapterIdList", idList);
        }
        // The caller's own intent, with every extra it carried in, comes back as the result.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives -1 for both the book id and the chapter id.
        bookId = intent.getIntExtra("QDBookId", -1);
        chapterId = intent.getIntExtra("ChapterId", -1);
        currentChapterId = chapterId;
        // The book may be null, and later steps guard title, checkbox and notify handling against
        // that.
        book = getDataAccess().getBook(bookId, application.getCurrentUserId());
        setContentView(R.layout.buychapter);
        loadingView = findViewById(R.id.buychapter_loading);
        contentView = findViewById(R.id.buychapter_content);
        retryView = findViewById(R.id.buychapter_buttons);
        balanceText = (TextView) findViewById(R.id.buychapter_balance);
        if (book != null) {
            ((TextView) findViewById(R.id.title)).setText(book.bookName);
        }
        BuyChapterButtonListener clickListener = new BuyChapterButtonListener(this);
        int[] buttons = { R.id.btnBack, R.id.btnSelectAll, R.id.btnBuyChapter, R.id.btnBuyAllChapter,
                R.id.btnBuyChapterForward, R.id.txtCharge, R.id.txtCharge_iap,
                R.id.buychapter_main_autobuy_txt, R.id.buychapter_main_updatenotify_txt };
        for (int id : buttons) {
            findViewById(id).setOnClickListener(clickListener);
        }
        autoBuyCheckBox = (CheckBox) findViewById(R.id.buychapter_main_autobuy);
        updateNotifyCheckBox = (CheckBox) findViewById(R.id.buychapter_main_updatenotify);
        // The checkboxes are set before their listener is attached, so loading the stored state
        // does not toggle and save it again.
        if (book != null) {
            autoBuyCheckBox.setChecked(book.autoBuy == 1);
            updateNotifyCheckBox.setChecked(book.updateNotify == 1);
        }
        AutoBuyCheckListener checkListener = new AutoBuyCheckListener(this);
        autoBuyCheckBox.setOnCheckedChangeListener(checkListener);
        updateNotifyCheckBox.setOnCheckedChangeListener(checkListener);
        listView = (ListView) findViewById(R.id.buychapter_list);
        loadButton = new Button(this);
        loadButton.setText("加载中...");
        // The footer is added before setAdapter, which older platform versions require. Passing
        // false keeps it out of row selection, so only its own click listener reacts.
        listView.addFooterView(loadButton, null, false);
        adapter = new BuyChapterAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChapterSelectListener(this));
        // The loading view stays up until the handler gets the first reply.
        startFetch(this);
    }
}
