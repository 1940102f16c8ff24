/*
 * Builds the end-of-book screen as a book list whose inflated header shows book details, the
 * update-reminder and auto-buy checkboxes, reward and vote counts, an ad, and three tabs that
 * choose which related list loads below. The constructor finds the header views, wires the shared
 * listeners and syncs the reminder box. setBookId then submits background tasks for the book info
 * and auto-buy info that are still missing, and loads the ad. showBookInfo changes nothing until
 * both JSON objects are present. The listener classes reach back through package-private fields
 * and the static helpers.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookLastPageActivity;
import com.jaltelio.QDReader.ui.v3.view.DownLoadAppView;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

public final class LastPageView extends LinearLayout {
    ShowBookLastPageActivity activity;
    LayoutInflater inflater;
    BookStore_BookList bookList;
    LinearLayout headerView;
    private ImageLoader imageLoader;
    BookDataLoader dataLoader;
    /**
     * Set by the constructor and again by setBookId; used in the related-books and author-books
     * URLs and in openInteraction.
     */
    int bookId = 0;
    /**
     * Written by LastPageCheckListener to mirror the checkbox; it is not read in this class.
     */
    boolean updateNoticeEnabled = false;
    /**
     * Copied from autoBuyInfo's IsAutoBuy in showBookInfo; the checkbox is checked only when it
     * equals 1.
     */
    int autoBuyState;
    /**
     * Records the last tab that switchTab accepted; a refused request for tab 2 leaves it
     * unchanged.
     */
    int tabIndex = 0;

    /**
     * Null until a load task fills it; setBookId skips reloading while it is non-null, and tab 2
     * needs its CategoryId.
     */
    JSONObject bookInfo;
    /**
     * Null until loaded; showBookInfo fills nothing until both this and bookInfo are set.
     */
    JSONObject autoBuyInfo;

    LinearLayout updateNotifyLayout;
    LinearLayout noticeLayout;
    LinearLayout dashangLayout;
    LinearLayout toupiaoLayout;
    LinearLayout autoBuyLayout;
    DownLoadAppView downLoadView;
    TextView bookNameText;
    TextView kindText;
    TextView authorText;
    TextView cuigengTodayText;
    TextView cuigengYesterdayText;
    TextView dashangWeekText;
    TextView dashangTodayText;
    TextView toupiaoWeekText;
    TextView toupiaoTodayText;
    TextView moreText;
    TextView similarText;
    TextView writedBooksText;
    TextView categoryText;
    ImageView cuigengImage;
    ImageView dashangImage;
    ImageView toupiaoImage;
    ImageView bookImage;
    ImageView vipImage;
    CheckBox updateNoticeCheckBox;
    CheckBox autoBuyCheckBox;
    TextView titleText;
    TextView updateNoticeText;
    TextView autoBuyText;

    /**
     * One listener serves both checkboxes and tells them apart by view id.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new LastPageCheckListener(this);
    OnClickListener  clickListener = new LastPageClickListener(this);

    /**
     * Created during field initialisation, so the no-argument Handler binds to the Looper of the
     * thread that builds the view.
     */
    Handler handler = new LastPageHandler(this);
    AdView adView;
    /**
     * Overwritten on each startLoadThread call; the earlier thread keeps running and is not
     * joined.
     */
    Thread loadThread;

    /**
     * 将图书详情和自动订阅信息填充到末页头部视图
     */
    static void showBookInfo(LastPageView view) {
        // Any missing key or wrong type throws a JSONException, which the catch below swallows.
        // The header is then left partly filled.
        if (view.bookInfo != null) {
            JSONObject autoBuy = view.autoBuyInfo;
            try {
                if (autoBuy != null) {
                    // Without BookStatus, the title and the reminder row keep their previous
                    // state. A completed book hides the reminder row because no new chapters are
                    // expected.
                    if (view.bookInfo.has("BookStatus")) {
                        if (view.bookInfo.getString("BookStatus").equals("已经完本")) {
                            view.updateNotifyLayout.setVisibility(View.GONE);
                            view.titleText.setText(view.activity.getResources()
                                    .getString(R.string.lastpage_bookstatus_finished));
                        } else {
                            view.updateNotifyLayout.setVisibility(View.VISIBLE);
                            view.titleText.setText(view.activity.getResources()
                                    .getString(R.string.lastpage_bookstatus_newbook));
                        }
                    }
                    if (view.bookInfo.getBoolean("HasDaShang")) {
                        view.dashangLayout.setVisibility(View.VISIBLE);
                    } else {
                        view.dashangLayout.setVisibility(View.GONE);
                    }
                    if (view.bookInfo.getBoolean("HasMonthTicket")) {
                        view.toupiaoLayout.setVisibility(View.VISIBLE);
                    } else {
                        view.toupiaoLayout.setVisibility(View.GONE);
                    }
                    view.bookNameText.setText(view.bookInfo.getString("BookName"));
                    view.kindText.setText(view.bookInfo.getString("ChannelName"));
                    view.authorText.setText("作者:" + view.bookInfo.getString("AuthorName"));
                    // When ImageStatus is 1, the cover URL repeats BookId: BookId 123 gives
                    // .../books/123/123.jpg. Any other status shows the bundled default cover.
                    if (view.bookInfo.getInt("ImageStatus") == 1) {
                        String coverUrl = "http://image.bookcdn.example/books/" + view.bookInfo.getInt("BookId") + "/"
                                + view.bookInfo.getInt("BookId") + ".jpg";
                        view.imageLoader.loadImage(coverUrl, view.bookImage);
                    } else {
                        view.bookImage.setImageResource(R.drawable.defaultcover);
                    }
                    if (view.bookInfo.getInt("IsVip") == 1) {
                        view.vipImage.setVisibility(View.VISIBLE);
                    } else {
                        view.vipImage.setVisibility(View.GONE);
                    }
                    // IsVip drives both the badge and the auto-buy row; for non-VIP books the
                    // prompt drops its trailing "or" since no auto-buy option follows.
                    if (view.bookInfo.getInt("IsVip") == 1) {
                        view.autoBuyLayout.setVisibility(View.VISIBLE);
                        view.updateNoticeText.setText("请通知我，或");
                    } else {
                        view.autoBuyLayout.setVisibility(View.GONE);
                        view.updateNoticeText.setText("请通知我");
                    }
                    view.autoBuyState = view.autoBuyInfo.getInt("IsAutoBuy");
                    // 先移除监听，避免设置初始状态时触发回调
                    view.autoBuyCheckBox.setOnCheckedChangeListener(null);
                    view.autoBuyCheckBox.setChecked(view.autoBuyState == 1);
                    view.autoBuyCheckBox.setOnCheckedChangeListener(view.checkedListener);
                    view.categoryText.setText(view.bookInfo.getString("CategoryName"));
                    // Negative counts are shown as 0, so DaShangWeek of -1 displays 0 rather than
                    // -1.
                    if (view.bookInfo.getLong("DaShangWeek") >= 0L) {
                        view.dashangWeekText.setText(Html.fromHtml("本周打赏:<font color='#336699'>"
                                + view.bookInfo.getLong("DaShangWeek") + "</font>人"));
                    } else {
                        view.dashangWeekText.setText(Html.fromHtml("本周打赏:<font color='#336699'>0</font>人"));
                    }
                    if (view.bookInfo.getLong("DaShangToday") >= 0L) {
                        view.dashangTodayText.setText(Html.fromHtml("昨日:<font color='#336699'>"
                                + view.bookInfo.getLong("DaShangToday") + "</font>人"));
                    } else {
                        view.dashangTodayText.setText(Html.fromHtml("昨日:<font color='#336699'>0</font>人"));
                    }
                    if (view.bookInfo.getLong("UpdateTicketYesterday") >= 0L) {
                        view.toupiaoWeekText.setText(Html.fromHtml("本周投票:<font color='#336699'>"
                                + view.bookInfo.getLong("UpdateTicketYesterday") + "</font>人"));
                    } else {
                        view.toupiaoWeekText.setText(Html.fromHtml("本周投票:<font color='#336699'>0</font>人"));
                    }
                    if (view.bookInfo.getLong("UpdateTicketYesterday") >= 0L) {
                        view.toupiaoTodayText.setText(Html.fromHtml("今日:<font color='#336699'>"
                                + view.bookInfo.getLong("UpdateTicketYesterday") + "</font>人"));
                    } else {
                        view.toupiaoTodayText.setText(Html.fromHtml("今日:<font color='#336699'>0</font>人"));
                    }
                    // Loads the related-books list, the same one tab 0 uses. loadData followed by
                    // setNoMoreData gives one page with no paging.
                    view.bookList.setFooter("http://api.reader.example/BookStoreAPI/GetRelatedBooks.ashx?BookId="
                            + view.bookId, null);
                    view.bookList.loadData();
                    view.bookList.setNoMoreData();
                    view.downLoadView.bindAd("LastPage");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the checkbox listener; each call starts a fresh thread running
     * ToggleAutoBuyRunnable for this view.
     */
    static void startLoadThread(LastPageView view) {
        view.loadThread = new Thread(new ToggleAutoBuyRunnable(view));
        view.loadThread.start();
    }

    /**
     * 切换列表标签：0 相关作品，1 作者其他作品，2 同类推荐
     */
    static void switchTab(LastPageView view, int index) {
        // Tab 2 builds its URL from CategoryId, so it is refused outright when book info is absent
        // or lacks that key, and nothing else changes.
        if (index == 2 && (view.bookInfo == null || !view.bookInfo.has("CategoryId"))) {
            return;
        }
        view.tabIndex = index;
        view.bookList.loaded = true;
        if (view.tabIndex == 0) {
            // Each tab clears the list cache before setting its footer URL, loading one page and
            // marking no more data, so items from the previous tab are not kept.
            view.bookList.clearCache();
            view.bookList.setFooter("http://api.reader.example/BookStoreAPI/GetRelatedBooks.ashx?BookId="
                    + view.bookId, null);
            view.bookList.loadData();
            view.bookList.setNoMoreData();
            // The active tab is disabled and drawn black (0xff000000), the others enabled and grey
            // (0xff444444); a disabled TextView ignores clicks, so tapping the current tab does
            // not reload it.
            view.moreText.setEnabled(false);
            view.similarText.setEnabled(true);
            view.writedBooksText.setEnabled(true);
            view.moreText.setTextColor(0xff000000);
            view.similarText.setTextColor(0xff444444);
            view.writedBooksText.setTextColor(0xff444444);
        } else if (view.tabIndex == 1) {
            view.bookList.clearCache();
            try {
                view.bookList.setFooter("http://api.reader.example/BookStoreAPI/GetAuthorBooks.ashx?BookId="
                        + view.bookId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.bookList.loadData();
            view.bookList.setNoMoreData();
            view.moreText.setEnabled(true);
            view.similarText.setEnabled(true);
            view.writedBooksText.setEnabled(false);
            view.moreText.setTextColor(0xff444444);
            view.similarText.setTextColor(0xff444444);
            view.writedBooksText.setTextColor(0xff000000);
        } else if (view.tabIndex == 2) {
            view.bookList.clearCache();
            try {
                // Needs bookInfo with a CategoryId. Without it, switchTab returns before this tab
                // is selected.
                view.bookList.setFooter("http://api.reader.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=129&ChannelId="
                        + view.bookInfo.getString("CategoryId"), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.bookList.loadData();
            view.bookList.setNoMoreData();
            view.moreText.setEnabled(true);
            view.similarText.setEnabled(false);
            view.writedBooksText.setEnabled(true);
            view.moreText.setTextColor(0xff444444);
            view.similarText.setTextColor(0xff000000);
            view.writedBooksText.setTextColor(0xff444444);
        }
    }

    public LastPageView(Context context, int bookId){
        super(context);
        // The context must be a ShowBookLastPageActivity or this cast throws ClassCastException;
        // the activity supplies the book, toasts, tracking and task submission.
        this.activity = (ShowBookLastPageActivity) context;
        this.bookId = bookId;

        imageLoader = new ImageLoader(activity);
        bookList = new BookStore_BookList(activity);
        // The filter keeps the bookId given here; a later setBookId does not update it.
        bookList.setFilter("LastPage", String.valueOf(this.bookId));
        this.addView(bookList, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        inflater = LayoutInflater.from(activity);
        headerView = (LinearLayout)inflater.inflate(R.layout.showbook_lastpage_view, null);
        // The header goes onto the inner list view, so it scrolls with the book list that fills
        // this layout.
        bookList.bookList.addHeaderView(headerView);

        updateNotifyLayout = (LinearLayout)headerView.findViewById(R.id.lastpage_update_notify_layout);
        noticeLayout = (LinearLayout)headerView.findViewById(R.id.showbook_notice);
        dashangLayout = (LinearLayout)headerView.findViewById(R.id.dashang_layout);
        toupiaoLayout = (LinearLayout)headerView.findViewById(R.id.toupiao_layout);
        autoBuyLayout = (LinearLayout)headerView.findViewById(R.id.auto_buy_layout);

        downLoadView = (DownLoadAppView)headerView.findViewById(R.id.down_load_view);

        bookNameText = (TextView)headerView.findViewById(R.id.bookstore_showbook_bookname);
        kindText = (TextView)headerView.findViewById(R.id.bookstore_showbook_kind);
        authorText = (TextView)headerView.findViewById(R.id.bookstore_showbook_author);
        cuigengTodayText = (TextView)headerView.findViewById(R.id.cuigeng_persons_today);
        cuigengYesterdayText = (TextView)headerView.findViewById(R.id.cuigeng_persons_yestoday);
        dashangWeekText = (TextView)headerView.findViewById(R.id.dashang_persons_week);
        dashangTodayText = (TextView)headerView.findViewById(R.id.dashang_persons_today);
        toupiaoWeekText = (TextView)headerView.findViewById(R.id.toupiao_persons_week);
        toupiaoTodayText = (TextView)headerView.findViewById(R.id.toupiao_persons_today);
        moreText = (TextView)headerView.findViewById(R.id.bookstore_showbook_more);
        similarText = (TextView)headerView.findViewById(R.id.bookstore_showbook_similar);
        writedBooksText = (TextView)headerView.findViewById(R.id.bookstore_author_writed_books);
        categoryText = (TextView)headerView.findViewById(R.id.bookstore_showbook_category);

        cuigengImage = (ImageView)headerView.findViewById(R.id.showbook_lastpage_cuigeng);
        dashangImage = (ImageView)headerView.findViewById(R.id.showbook_lastpage_dashang);
        toupiaoImage = (ImageView)headerView.findViewById(R.id.showbook_lastpage_toupiao);
        bookImage = (ImageView)headerView.findViewById(R.id.bookstore_showbook_img);
        vipImage = (ImageView)headerView.findViewById(R.id.bookstore_showbook_vip);

        updateNoticeCheckBox = (CheckBox)headerView.findViewById(R.id.update_notice_cbx);
        autoBuyCheckBox = (CheckBox)headerView.findViewById(R.id.auto_buy_cbx);
        titleText = (TextView)headerView.findViewById(R.id.lastpage_title);
        updateNoticeText = (TextView)headerView.findViewById(R.id.update_notice_txt);
        autoBuyText = (TextView)headerView.findViewById(R.id.auto_buy_txt);

        adView = (AdView)headerView.findViewById(R.id.bookstore_showbook_ad);
        // Tags the ad slot with the last-page position before setBookId loads it.
        adView.setPositionMark("lastpage");

        bookImage.setOnClickListener(clickListener);
        cuigengImage.setOnClickListener(clickListener);
        dashangImage.setOnClickListener(clickListener);
        toupiaoImage.setOnClickListener(clickListener);
        moreText.setOnClickListener(clickListener);
        similarText.setOnClickListener(clickListener);
        writedBooksText.setOnClickListener(clickListener);
        categoryText.setOnClickListener(clickListener);
        // The listeners are attached before the box is synced below, so setChecked(true) runs the
        // callback, but setUpdateNotify's guard sees updateNotify already 1. Only
        // updateNoticeEnabled becomes true, with no toast or save.
        updateNoticeCheckBox.setOnCheckedChangeListener(checkedListener);
        autoBuyCheckBox.setOnCheckedChangeListener(checkedListener);
        autoBuyText.setOnClickListener(clickListener);
        updateNoticeText.setOnClickListener(clickListener);

        if(activity.book.updateNotify == 1){
            updateNoticeCheckBox.setChecked(true);
        }else{
            // In this branch updateNotify is not 1, so a callback reaching cancelUpdateNotify does
            // nothing; the initial sync never saves.
            updateNoticeCheckBox.setChecked(false);
        }
    }

    /**
     * 取消更新提醒
     */
    public final void cancelUpdateNotify() {
        // Acts only on a change from 1, so a repeated cancel is a no-op. The in-memory flag is
        // updated first, then the user is told, the event tracked and the value saved for this
        // book.
        if(activity.book.updateNotify == 1){
            activity.book.updateNotify = 0;
            activity.toastHelper.show(activity, "取消更新提醒成功", Toast.LENGTH_LONG);
            activity.trackEvent("LastPageView",String.valueOf(activity.book.bookId),"", "CancelUpdateNotify",String.valueOf(activity.book.bookId),"");
            activity.getDataAccess().saveUpdateNotify(activity.book.bookId, activity.book.updateNotify);
        }
    }

    /**
     * 设置更新提醒
     */
    public final void setUpdateNotify() {
        // Acts only from 0; a stored value other than 0 or 1 is left untouched by both reminder
        // methods.
        if(activity.book.updateNotify == 0){
            activity.book.updateNotify = 1;
            activity.toastHelper.show(activity, "设置更新提醒成功，您可以在更多设置中取消", Toast.LENGTH_LONG);
            activity.trackEvent("LastPageView",String.valueOf(activity.book.bookId),"", "SetUpdateNotify",String.valueOf(activity.book.bookId),"");
            activity.getDataAccess().saveUpdateNotify(activity.book.bookId, activity.book.updateNotify);
        }
    }


    public final void setBookId(int bookId) {
        // The new id replaces the old one, but cached bookInfo and autoBuyInfo from an earlier id
        // are not cleared, so they still block reloading.
        this.bookId = bookId;
        
        // Created on the first call and reused on later ones.
        if(dataLoader == null){
            dataLoader = new BookDataLoader(activity);
        }

        //如果缓存中已经存在图书详情，则不再重新加载
        if (bookInfo == null) {
            activity.submitTask(new LastPageInfoRunnable(this));
        }

        // Loaded separately from book info; the two tasks may finish in either order.
        if(autoBuyInfo == null){
            activity.submitTask(new AutoBuyInfoRunnable(this));
        }

        // Runs on every call, even when both JSON objects are already cached.
        adView.loadAd();
    }


    /**
     * Starts InteractionActivity for the current bookId; name is passed unchanged as requestPage.
     */
    public final void openInteraction(String name) {
        Intent intent = new Intent(activity, InteractionActivity.class);
        intent.putExtra("qdbookid", bookId);
        intent.putExtra("requestPage", name);
        activity.startActivity(intent);
    }
}
