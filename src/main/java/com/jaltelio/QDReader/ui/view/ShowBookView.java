/*
 * Builds and fills a book detail page. The page is a list view from BookStore_BookList whose
 * header is the inflated showbook_main layout, so the book's details scroll together with the list
 * of related books below them. The constructor finds the header's views and gives every clickable
 * one a single shared ShowBookClickListener. loadBook stores bookId and submits a
 * BookDetailFetcher task. bindBook then reads bookInfo and bookId to fill the header and load the
 * first list. loadPanelData switches the list between three server queries, switchPanel switches
 * the header between description and info, and the shelf and delete actions show dialogs before
 * their work runs.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.view.DownLoadAppView;
import com.jaltelio.QDReader_C2162767.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class ShowBookView extends LinearLayout {
    ShowBookActivity activity;
    JSONObject bookInfo;
    int bookId = 0;
    LayoutInflater inflater;
    LinearLayout mainLayout;
    ProgressDialog progressDialog;
    BookStore_BookList bookList;
    /**
     * Looked up in the constructor; setPositionMark is called once there, and loadAd runs on every
     * loadBook call.
     */
    AdView adView;
    BookDataLoader bookDetailLoader;
    /**
     * The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 2.0 prints as "2"
     * and 12.34 prints as "12.3".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    /**
     * "HH" is the 0–23 hour field, so a time of 00:30 prints as "00:30".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Set only when a non-empty user token exists; with no token it keeps whatever an earlier
     * bindBook call stored.
     */
    UserInfo loginUser;
    
    /**
     * The saved shelf entry for this book and user, or null when the book is not on the shelf;
     * bindBook refreshes it.
     */
    public BookItem readingRecord;
    /**
     * Stays 0 when nobody is logged in, and that 0 is passed to getBook as the user id.
     */
    long userId = 0;
    /**
     * Holds the id of whichever of the VIP or free latest chapter bindBook picked as the newer
     * one.
     */
    int lastChapterId;
    
    /**
     * Field initializers run before the constructor body, so this handler is created with this
     * view before any child view exists.
     */
    Handler handler = new ShowBookHandler(this);
    
    public ShowBookView(Context context) {
        super(context);
        // The context must be a ShowBookActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (ShowBookActivity)context;
               
        coverLoader = new ImageLoader(activity);
        
        bookList = new BookStore_BookList(activity);        
        // bookId still holds its initial 0 here, because loadBook assigns the real id later.
        bookList.setFilter("GetBook", String.valueOf(bookId));
        // The layout params -1, -1 are MATCH_PARENT for both width and height, so the list fills
        // this view.
        addView(bookList, new LinearLayout.LayoutParams(-1, -1));
        
        inflater = LayoutInflater.from(activity);
        mainLayout = (LinearLayout)inflater.inflate(R.layout.showbook_main, null);        
        // Passing a null parent to inflate lets the list own the header's layout params once it is
        // added as a header view.
        bookList.bookList.addHeaderView(mainLayout);        
        
        coverImage = (ImageView) mainLayout.findViewById(R.id.bookstore_showbook_img);
        bookNameView = (TextView) mainLayout.findViewById(R.id.bookstore_showbook_bookname);
        authorView = (TextView) mainLayout.findViewById(R.id.bookstore_showbook_author);
        lastUpdateView = (TextView) mainLayout.findViewById(R.id.bookstore_showbook_other);
        interactionButton = (Button) mainLayout.findViewById(R.id.bookstore_showbook_interaction);
        addToShelfButton = (Button) mainLayout.findViewById(R.id.bookstore_showbook_addbookcase);
        downloadButton = (Button) mainLayout.findViewById(R.id.bookstore_showbook_download);
        collectionButton = (Button) mainLayout.findViewById(R.id.bookstore_showbook_collection);
        descriptionView = (TextView) mainLayout.findViewById(R.id.bookstore_showbook_description);
        extendButton = (Button) mainLayout.findViewById(R.id.bookstore_showbook_extend);
        categoryView = (TextView) mainLayout.findViewById(R.id.bookstore_showbook_category);
        descView = (TextView) mainLayout.findViewById(R.id.bookstore_showbook_desc);
        infoView = (TextView) mainLayout.findViewById(R.id.bookstore_showbook_info);
        vipImage = (ImageView) mainLayout.findViewById(R.id.bookstore_showbook_vip);
        subCategoryView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv1);
        statusView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv2);
        wordCountView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv3);
        totalClicksView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv4);
        monthClicksView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv5);
        weekClicksView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv6);
        totalVotesView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv7);
        monthVotesView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv8);
        weekVotesView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv9);
        signView = (TextView) mainLayout.findViewById(R.id.showbook_main_tv10);
        moreView = (TextView) mainLayout.findViewById(R.id.bookstore_showbook_more);
        similarView = (TextView) mainLayout.findViewById(R.id.bookstore_showbook_similar);
        authorBooksView = (TextView) mainLayout.findViewById(R.id.bookstore_author_writed_books);
        downloadAppView = (DownLoadAppView) mainLayout.findViewById(R.id.down_load_view);
        adView = (AdView) mainLayout.findViewById(R.id.bookstore_showbook_ad);
        adView.setPositionMark("showbook");
        
        // Looked up in mainLayout: as a list header it is not yet a child of this view.
        actionArea = (LinearLayout) mainLayout.findViewById(R.id.action_area);
        webButton = (Button) mainLayout.findViewById(R.id.bookstore_showbook_web);
        shareButton = (Button) mainLayout.findViewById(R.id.bookstore_showbook_share);
        tipView = (TextView) mainLayout.findViewById(R.id.tip);
        
        // One listener object serves all fifteen views registered below, so it must tell them
        // apart by the view it receives.
        ShowBookClickListener listener = new ShowBookClickListener(this);
        
        interactionButton.setOnClickListener(listener);
        addToShelfButton.setOnClickListener(listener);
        downloadButton.setOnClickListener(listener);
        collectionButton.setOnClickListener(listener);
        extendButton.setOnClickListener(listener);
        categoryView.setOnClickListener(listener);
        descView.setOnClickListener(listener);
        infoView.setOnClickListener(listener);
        moreView.setOnClickListener(listener);
        similarView.setOnClickListener(listener);
        authorBooksView.setOnClickListener(listener);
        coverImage.setOnClickListener(listener);
        lastUpdateView.setOnClickListener(listener);
        webButton.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);
        
        // Kept separate from bookList.loaded, which loadPanelData sets.
        loaded = false;
    }
    
    //封面
    ImageView coverImage;
    //书名
    TextView bookNameView;
    //作者
    TextView authorView;
    //最新章节
    TextView lastUpdateView;
    //互动
    Button interactionButton;
    //加入书架
    public Button addToShelfButton;
    //下载
    Button downloadButton;
    //收藏
    public Button collectionButton;
    //扩展
    Button extendButton;
    //简介
    TextView descriptionView;
    //分类
    TextView categoryView;
    //内容简介
    TextView descView;
    //当前信息
    TextView infoView;
    //VIP状态
    ImageView vipImage;
    //子分类
    TextView subCategoryView;
    //状态
    TextView statusView;
    //字数
    TextView wordCountView;
    //总点击
    TextView totalClicksView;
    //月点击
    TextView monthClicksView;
    //周点击
    TextView weekClicksView;
    //总推荐
    TextView totalVotesView;
    //月推荐
    TextView monthVotesView;
    //周推荐
    TextView weekVotesView;
    //签约
    TextView signView;
    //更多作品
    TextView moreView;
    //相似作品
    TextView similarView;
    //作者其他作品
    TextView authorBooksView;
    DownLoadAppView downloadAppView;
    
    public LinearLayout actionArea;
    Button webButton;
    Button shareButton;
    
    public TextView tipView;
    
    /**
     * Strings longer than 60 characters are cut to their first 60 and given "...": a 75-character
     * text becomes 63 characters, while one of exactly 60 comes back unchanged. A null argument
     * throws NullPointerException.
     */
    private static String truncateDescription(String s) {
        if (s.length() > 60) {
            return s.substring(0, 60) + "...";
        } else {
            return s;
        }
    }
    
    //显示某一个面板
    private void switchPanel(int panel) {
        // Panel 0 shows the description block, and any other value shows the info block. The
        // selected tab is disabled and drawn black (0xff000000); the other tab stays enabled and
        // gray (0xff444444), so a second tap on the current tab does nothing.
        if (panel == 0) {
            mainLayout.findViewById(R.id.bookstore_showbook_info_layout).setVisibility(View.GONE);
            mainLayout.findViewById(R.id.bookstore_showbook_desc_layout).setVisibility(View.VISIBLE);
            
            descView.setEnabled(false);
            infoView.setEnabled(true);
            descView.setTextColor(0xff000000);
            infoView.setTextColor(0xff444444);
        } else {
            mainLayout.findViewById(R.id.bookstore_showbook_info_layout).setVisibility(View.VISIBLE);
            mainLayout.findViewById(R.id.bookstore_showbook_desc_layout).setVisibility(View.GONE);
            
            descView.setEnabled(true);
            infoView.setEnabled(false);
            descView.setTextColor(0xff444444);
            infoView.setTextColor(0xff000000);
        }
    }
    
    /**
     * Each list panel follows the same steps: clear the list cache, point the footer at a new
     * query, mark no further pages, then load. After that the chosen tab is disabled and turned
     * black. Panel 0 asks for related books and panel 1 for the author's books, both by bookId.
     * Panel 2 asks for recommendations by the book's CategoryId. Any other value only sets
     * bookList.loaded.
     */
    static void loadPanelData(ShowBookView showBookView, int panel) {
        // Returns before touching the list, so bookList.loaded is left untouched too.
        if (showBookView.bookList == null) return;
        // Set before the load starts, and for any panel value, including ones that match no
        // branch.
        showBookView.bookList.loaded = true;
        if (panel == 0) {
            //更多作品
            showBookView.bookList.clearCache();
            showBookView.bookList.setFooter("http://api.bookstore.example/BookStoreAPI/GetRelatedBooks.ashx?BookId="
                                                         + showBookView.bookId, null);
            // Each query is loaded as one page, with no paging beyond it.
            showBookView.bookList.setNoMoreData();
            showBookView.bookList.loadData();
            
            showBookView.moreView.setEnabled(false);
            showBookView.similarView.setEnabled(true);
            showBookView.authorBooksView.setEnabled(true);
            
            showBookView.moreView.setTextColor(0xff000000);
            showBookView.similarView.setTextColor(0xff444444);
            showBookView.authorBooksView.setTextColor(0xff444444);
        } else if (panel == 1) {
            //作者其他作品
            showBookView.bookList.clearCache();
            try {
                showBookView.bookList.setFooter(
                                                     "http://api.bookstore.example/BookStoreAPI/GetAuthorBooks.ashx?BookId="
                                                             + showBookView.bookId, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showBookView.bookList.setNoMoreData();
            showBookView.bookList.loadData();
            
            showBookView.moreView.setEnabled(true);
            showBookView.similarView.setEnabled(true);
            showBookView.authorBooksView.setEnabled(false);
            
            showBookView.moreView.setTextColor(0xff444444);
            showBookView.similarView.setTextColor(0xff444444);
            showBookView.authorBooksView.setTextColor(0xff000000);
        } else if (panel == 2) {
            //相似作品
            showBookView.bookList.clearCache();
            try {
                // Needs bookInfo. If it is null or has no CategoryId, the exception is caught and
                // logged, setFooter is skipped, and the load below still runs.
                showBookView.bookList
                        .setFooter(
                                   "http://api.bookstore.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=129&ChannelId="
                                           + showBookView.bookInfo.getString("CategoryId"),
                                   null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showBookView.bookList.setNoMoreData();
            showBookView.bookList.loadData();
            
            showBookView.moreView.setEnabled(true);
            showBookView.similarView.setEnabled(false);
            showBookView.authorBooksView.setEnabled(true);
            
            showBookView.moreView.setTextColor(0xff444444);
            showBookView.similarView.setTextColor(0xff000000);
            showBookView.authorBooksView.setTextColor(0xff444444);
        }
    }
    
    /**
     * Counts above 10000 are shown in units of 万 (ten thousand). For example, 123456 / 10000.0 =
     * 12.3456, which prints as "12.3万", and 20000 prints as "2万". Exactly 10000 or less prints as
     * the plain number, so 10000 stays "10000".
     */
    private String formatCount(long count) {
        String formatted;
        if (count > 10000)
            formatted = decimalFormat.format(count / 10000.0D) + "万";
        else {
            formatted = String.valueOf(count);
        }
        return formatted;
    }
    
    /**
     * Package-level access to the private truncateDescription.
     */
    static String truncateDescriptionText(String text) {
        return truncateDescription(text);
    }
    
    /**
     * Does nothing when bookInfo is null. Every step sits in one try block, so the first missing
     * JSON key throws. The exception is caught and logged, and every view after that point keeps
     * its old contents.
     */
    static void bindBook(ShowBookView showBookView) {
        JSONObject book = showBookView.bookInfo;
        try {
            if (book != null) {
                String userToken = SettingsStore.getString(showBookView.activity.getDataAccess(), "SettingUserToken", "");
                // An empty token leaves loginUser as it was, so a user stored by an earlier call
                // is still used.
                if (userToken != null && userToken.length() != 0) {
                    showBookView.loginUser = UserInfo.parse(userToken);
                }
                
                if (showBookView.loginUser != null) {
                    showBookView.userId = showBookView.loginUser.userId;
                }
                // The shelf lookup uses both the book id and the user id, so the same book can
                // have a separate record for each user.
                showBookView.readingRecord = showBookView.activity.getDataAccess().getBook(showBookView.bookId, showBookView.userId);
                if (showBookView.readingRecord != null) {
                    showBookView.collectionButton.setText("已收藏");
                    showBookView.collectionButton.setCompoundDrawablesWithIntrinsicBounds(
                                                                                              R.drawable.shoucang_red, 0, 0, 0);
                    showBookView.collectionButton.setBackgroundResource(R.drawable.showbook_bg_selected);
                    // The tip and the "继续阅读" label appear only when the record has a non-empty
                    // last-read chapter.
                    if (showBookView.readingRecord.lastReadChapter != null
                            && !"".equals(showBookView.readingRecord.lastReadChapter)) {
                        // The tip is made visible for every activity type except 999, but its text
                        // is still set for type 999.
                        if (showBookView.activity.type != 999) {
                            showBookView.tipView.setVisibility(View.VISIBLE);
                        }
                        showBookView.tipView.setText("最近阅读：" + showBookView.readingRecord.lastReadChapter);
                        showBookView.addToShelfButton.setText("继续阅读");
                    }
                    
                }
                showBookView.switchPanel(0);
                showBookView.bookNameView.setText(book.getString("BookName"));
                showBookView.authorView.setText("作者:" + book.getString("AuthorName"));
                // Each "<br>" becomes a CRLF before truncation, so those two characters count
                // toward the 60-character limit.
                String description = book.getString("Description")
                                             .replaceAll("<br>", "\r\n");
                
                showBookView.descriptionView.setText(truncateDescription(description));
                long lastVipUpdateTime = book.getLong("LastVipChapterUpdateTime");
                long lastUpdateTime = book.getLong("LastChapterUpdateTime");
                book.getString("BookStatus");
                ImageGetterDrawable imageGetter = new ImageGetterDrawable(showBookView);
                Date date;
                // The times are compared as epoch milliseconds, and the larger one picks which
                // chapter name, date and id are shown. When the two are equal, the free chapter
                // wins.
                if (lastVipUpdateTime > lastUpdateTime) {
                    date = new Date(lastVipUpdateTime);
                    // Html.fromHtml gives the img tag's src to imageGetter to draw the icon, and
                    // the br tag puts the formatted date on a second line.
                    Spanned updateText = Html.fromHtml(book.getString("LastVipUpdateChapterName")+ " <img src='icon_new_bottom' /><br />" + showBookView.dateFormat.format(date), imageGetter, null);
                    showBookView.lastUpdateView.setText(updateText);
                    showBookView.lastChapterId = book.getInt("LastVipUpdateChapterId");
                } else {
                    date = new Date(lastUpdateTime);
                    Spanned updateText = Html.fromHtml(book.getString("LastUpdateChapterName")+ " <img src='icon_new_bottom' /><br />" + showBookView.dateFormat.format(date), imageGetter, null);
                    showBookView.lastUpdateView.setText(updateText);
                    // The id key ends in "ID" here but in "Id" in the VIP branch, and JSONObject
                    // keys are case-sensitive.
                    showBookView.lastChapterId = book.getInt("LastUpdateChapterID");
                }
                // A cover URL is built from BookId only when ImageStatus is 1; any other value
                // shows the bundled default cover.
                if (book.getInt("ImageStatus") == 1) {
                    String coverUrl = "http://images.bookstore.example/books/" + book.getInt("BookId") + "/" + book.getInt("BookId") + ".jpg";
                    showBookView.coverLoader.loadCover(coverUrl,showBookView.coverImage);
                } else {
                    showBookView.coverImage.setImageResource(R.drawable.defaultcover);
                }
                if (book.getInt("IsVip") == 1)
                    showBookView.vipImage.setVisibility(View.VISIBLE);
                else {
                    showBookView.vipImage.setVisibility(View.GONE);
                }
                showBookView.categoryView.setText(book.getString("CategoryName"));
                showBookView.subCategoryView.setText(Html.fromHtml("类别:<font color='#336699'>"
                                                                         + book.getString("SubCategoryName")
                                                                         + "</font>"));
                showBookView.statusView.setText(Html.fromHtml("进程:<font color='#336699'>"
                                                                   + book.getString("BookStatus")
                                                                   + "</font>"));
                showBookView.wordCountView.setText(Html.fromHtml("字数:<font color='#336699'>"
                                                                      + showBookView
                                                                              .formatCount(book.getLong("WordsCnt"))
                                                                      + "</font>"));
                showBookView.totalClicksView.setText(Html.fromHtml("总点击:<font color='#336699'>"
                                                                        + showBookView
                                                                                .formatCount(book.getLong("ClickAll"))
                                                                        + "</font>"));
                showBookView.monthClicksView.setText(Html.fromHtml("月点击:<font color='#336699'>"
                                                                        + showBookView
                                                                                .formatCount(book.getLong("ClickMonth"))
                                                                        + "</font>"));
                showBookView.weekClicksView.setText(Html.fromHtml("周点击:<font color='#336699'>"
                                                                       + showBookView
                                                                               .formatCount(book.getLong("ClickWeek"))
                                                                       + "</font>"));
                showBookView.totalVotesView.setText(Html.fromHtml("总推荐:<font color='#336699'>"
                                                                       + showBookView
                                                                               .formatCount(book.getLong("VoteAll"))
                                                                       + "</font>"));
                showBookView.monthVotesView.setText(Html.fromHtml("月推荐:<font color='#336699'>"
                                                                       + showBookView
                                                                               .formatCount(book.getLong("VoteMonth"))
                                                                       + "</font>"));
                showBookView.weekVotesView.setText(Html.fromHtml("周推荐:<font color='#336699'>"
                                                                      + showBookView
                                                                              .formatCount(book.getLong("VoteWeek"))
                                                                      + "</font>"));
                // optString returns "" for a missing key, so a book without SignStatus hides this
                // row.
                String signStatus = book.optString("SignStatus");
                if (signStatus == null || "".equals(signStatus)) {
                    showBookView.signView.setVisibility(View.GONE);
                } else {
                    showBookView.signView
                            .setVisibility(View.VISIBLE);
                    showBookView.signView.setText(Html.fromHtml("签约:<font color='#336699'>"
                                                                     + truncateDescription(signStatus) + "</font>"));
                }
                //更多作品
                showBookView.bookList.setFooter(
                                                     "http://api.bookstore.example/BookStoreAPI/GetRelatedBooks.ashx?BookId="
                                                             + showBookView.bookId, null);
                showBookView.bookList.setNoMoreData();
                showBookView.bookList.loadData();
                //记录日志
                int bookId = showBookView.bookId;
                String bookName = book.getString("BookName");
                String authName = book.getString("AuthorName");
                String categoryName = book.getString("CategoryName");
                String subCategoryName = book.getString("SubCategoryName");
                int isVip = book.getInt("IsVip");
                // The view is logged with the device's current time in milliseconds, once for each
                // successful bind.
                long time = System.currentTimeMillis();
                showBookView.activity.getDataAccess().recordBookView(bookId, bookName, authName, categoryName, subCategoryName, isVip, time);
                showBookView.downloadAppView.bindAd("ShowBook");
                // optInt gives 0 when IsCanDaShang is missing, and that 0 is passed to
                // removeExtraTab.
                showBookView.activity.removeExtraTab(book.optInt("IsCanDaShang"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Package-level access to the private switchPanel; 0 selects the description and any other
     * value selects the info.
     */
    static void setPanelOf(ShowBookView panel, int type) {
        panel.switchPanel(type);
    }
    
    //创建对话框显示删除书籍对话框
    public final void showDeleteDialog(BookItem book) {
        // Skips the dialog when the activity is already closing, since there would be no live
        // window to show it in.
        if (activity.isFinishing()) {
            return;
        }
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(10, 10, 10, 10);
        //确认文本
        TextView textView = new TextView(activity);
        textView.setText("真的要删除这本书吗？");
        textView.setTextSize(18);
        ll.addView(textView);
        //是否同时删除文件
        CheckBox checkBox = new CheckBox(activity);
        // The type test ignores case, so "QD" and "qd" both get the website-shelf label. A null
        // bookType throws NullPointerException here.
        if (book.bookType.equalsIgnoreCase("qd")) {
            checkBox.setText("同时从网站书架中删除");
            ll.addView(checkBox);
        } else {
            checkBox.setText("同时删除本地文件");
            ll.addView(checkBox);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("删除书籍");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        // The check box and the book go to the listener together, so the box's state can be read
        // when 确认 is pressed.
        DialogInterface.OnClickListener  listener = new DeleteBookClickListener(this, checkBox, book);
        builder.setView(ll);
        builder.setPositiveButton("确认", listener);
        // A null listener just dismisses the dialog, and the book is left untouched.
        builder.setNegativeButton("取消", null);
        builder.show();
    }
    
    //　将指定的书籍添加到本地书架
    static void addToShelfAsync(ShowBookView panel, boolean syncRemote) {
        // Both buttons show a waiting label before the task is queued.
        panel.addToShelfButton.setText("请稍候...");
        panel.downloadButton.setText("请稍候...");
        // The last two arguments make the dialog indeterminate and not cancelable, so back cannot
        // close it. It is kept in progressDialog so that code outside this method can reach it.
        panel.progressDialog = ProgressDialog.show(panel.activity, "",
                                                   "正在加入书架请稍候\n" + panel.activity.getRandomMingju(), true, false);
        panel.activity.submitTask(new AddBookCaseRunnable(panel, syncRemote));
    }
    
    //加载书籍信息
    public final void loadBook(int bookId) {
        // bookId is set before the fetch task is created, so the task starts with the new id.
        this.bookId = bookId;
        if (bookDetailLoader == null) {
            bookDetailLoader = new BookDataLoader(activity);
        }
        // The fetch is skipped when bookInfo is already set, so later calls do not fetch details
        // again, but the ad still reloads.
        if (bookInfo == null)
            activity.submitTask(new BookDetailFetcher(this));
        adView.loadAd();
    }
    
    //分享到其他应用程序
    public final void shareBook() {
        // bookInfo must be non-null here; optString then gives "" for a missing name or author
        // instead of throwing.
        String bookName = bookInfo.optString("BookName");
        String authName = bookInfo.optString("AuthorName");
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "分享");
        String shareText = "我在 悦览阅读了" + bookName + "，由" + authName + " " +
                "著，更多" +
                "点击http://www.bookstore.example/Book/" +
                this.bookId + 
                ".aspx " + "，下载#悦览#客户端http://client.bookstore.example";
        intent.putExtra("android.intent.extra.TEXT", shareText);
        // createChooser lets the user pick the app that receives the plain-text share.
        this.activity.startActivity(Intent
                .createChooser(intent, "悦览分享"));
    }

	/**
	 * Has no initializer; the constructor assigns it before bindBook uses it to load the cover.
	 */
	private ImageLoader coverLoader;
	/**
	 * Cleared in the constructor, and never set inside this class.
	 */
	boolean loaded;
}
