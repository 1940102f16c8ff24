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
    /**
     * 0 until loadBook runs. Every URL and the reading-record lookup use this value.
     */
    int bookId = 0;
    LayoutInflater inflater;
    LinearLayout mainLayout;
    ProgressDialog progressDialog;
    BookStore_BookList bookList;
    AdView adView;
    BookDataLoader bookDetailLoader;
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    /**
     * "HH" is the 0–23 hour field, so a time of 00:30 prints as "00:30".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    UserInfo loginUser;
    
    public BookItem readingRecord;
    /**
     * Stays 0 when no user is logged in, and that 0 is still passed to loadReadingRecord.
     */
    long userId = 0;
    int lastChapterId;
    
    Handler handler = new ShowBookHandler(this);
    
    public ShowBookView(Context paramContext) {
        super(paramContext);
        activity = (ShowBookActivity)paramContext;
               
        coverLoader = new ImageLoader(activity);
        
        bookList = new BookStore_BookList(activity);        
        // bookId is still 0 here, since loadBook sets it later, so this filter always carries "0".
        bookList.setFilter("GetBook", String.valueOf(bookId));
        addView(bookList, new LinearLayout.LayoutParams(-1, -1));
        
        inflater = LayoutInflater.from(activity);
        mainLayout = (LinearLayout)inflater.inflate(R.layout.showbook_main, null);        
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
        
        // Marks the view as not yet loaded until later code sets the flag.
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
     * Cuts text longer than 60 UTF-16 chars to its first 60 plus "...", so a 75-char string
     * becomes 63 chars. Text of exactly 60 chars is returned as is. A null argument throws.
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
     * Panel 0 loads related books, 1 loads the author's books, and 2 loads similar books by
     * category. Any other value only sets bookList.loaded. The chosen tab is disabled and drawn
     * black, so tapping it again does nothing.
     */
    static void loadPanelData(ShowBookView paramShowBookView, int panel) {
        if (paramShowBookView.bookList == null) return;
        // Set before loading starts, whichever panel value is given.
        paramShowBookView.bookList.loaded = true;
        if (panel == 0) {
            //更多作品
            paramShowBookView.bookList.clearCache();
            paramShowBookView.bookList.setFooter("http://api.bookstore.example/BookStoreAPI/GetRelatedBooks.ashx?BookId="
                                                         + paramShowBookView.bookId, null);
            paramShowBookView.bookList.setNoMoreData();
            paramShowBookView.bookList.loadData();
            
            paramShowBookView.moreView.setEnabled(false);
            paramShowBookView.similarView.setEnabled(true);
            paramShowBookView.authorBooksView.setEnabled(true);
            
            paramShowBookView.moreView.setTextColor(0xff000000);
            paramShowBookView.similarView.setTextColor(0xff444444);
            paramShowBookView.authorBooksView.setTextColor(0xff444444);
        } else if (panel == 1) {
            //作者其他作品
            paramShowBookView.bookList.clearCache();
            try {
                paramShowBookView.bookList.setFooter(
                                                     "http://api.bookstore.example/BookStoreAPI/GetAuthorBooks.ashx?BookId="
                                                             + paramShowBookView.bookId, null);
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
            paramShowBookView.bookList.setNoMoreData();
            paramShowBookView.bookList.loadData();
            
            paramShowBookView.moreView.setEnabled(true);
            paramShowBookView.similarView.setEnabled(true);
            paramShowBookView.authorBooksView.setEnabled(false);
            
            paramShowBookView.moreView.setTextColor(0xff444444);
            paramShowBookView.similarView.setTextColor(0xff444444);
            paramShowBookView.authorBooksView.setTextColor(0xff000000);
        } else if (panel == 2) {
            //相似作品
            paramShowBookView.bookList.clearCache();
            // Panel 2 needs bookInfo and its CategoryId. If either is missing, the exception is
            // printed, the footer is left unchanged, and loadData below still runs.
            try {
                paramShowBookView.bookList
                        .setFooter(
                                   "http://api.bookstore.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=129&ChannelId="
                                           + paramShowBookView.bookInfo.getString("CategoryId"),
                                   null);
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
            paramShowBookView.bookList.setNoMoreData();
            paramShowBookView.bookList.loadData();
            
            paramShowBookView.moreView.setEnabled(true);
            paramShowBookView.similarView.setEnabled(false);
            paramShowBookView.authorBooksView.setEnabled(true);
            
            paramShowBookView.moreView.setTextColor(0xff444444);
            paramShowBookView.similarView.setTextColor(0xff000000);
            paramShowBookView.authorBooksView.setTextColor(0xff444444);
        }
    }
    
    /**
     * Only values strictly above 10000 are scaled. 10000 prints as "10000", 12345 prints as
     * "1.2万", and 15000 prints as "1.5万". Values at or below 10000, including negatives, print as
     * plain digits.
     */
    private String formatCount(long l) {
        String str;
        if (l > 10000)
            str = decimalFormat.format(l / 10000.0D) + "万";
        else {
            str = String.valueOf(l);
        }
        return str;
    }
    
    /**
     * Exposes the private 60-char cut to other classes in the package.
     */
    static String truncateDescriptionText(String text) {
        return truncateDescription(text);
    }
    
    static void bindBook(ShowBookView paramShowBookView) {
        JSONObject localJSONObject = paramShowBookView.bookInfo;
        // Every getString/getLong/getInt below throws if its key is missing, and the catch then
        // abandons the rest of the binding, so later views keep their old text and the view record
        // is not written. Only SignStatus and IsCanDaShang are read with opt* and may be absent.
        try {
            if (localJSONObject != null) {
                String userToken = SettingsStore.getString(paramShowBookView.activity.getDataAccess(), "SettingUserToken", "");
                if (userToken != null && userToken.length() != 0) {
                    paramShowBookView.loginUser = UserInfo.parse(userToken);
                }
                
                // With no stored token, loginUser keeps its previous value (null on first bind),
                // and userId stays 0 for the reading-record lookup.
                if (paramShowBookView.loginUser != null) {
                    paramShowBookView.userId = paramShowBookView.loginUser.userId;
                }
                paramShowBookView.readingRecord = paramShowBookView.activity.getDataAccess().getBook(paramShowBookView.bookId, paramShowBookView.userId);
                // A reading record means the book is already collected. The "continue reading" tip
                // is filled only when a last chapter name exists, and it is never made visible
                // when the activity type is 999.
                if (paramShowBookView.readingRecord != null) {
                    paramShowBookView.collectionButton.setText("已收藏");
                    paramShowBookView.collectionButton.setCompoundDrawablesWithIntrinsicBounds(
                                                                                              R.drawable.shoucang_red, 0, 0, 0);
                    paramShowBookView.collectionButton.setBackgroundResource(R.drawable.showbook_bg_selected);
                    if (paramShowBookView.readingRecord.lastReadChapter != null
                            && !"".equals(paramShowBookView.readingRecord.lastReadChapter)) {
                        if (paramShowBookView.activity.type != 999) {
                            paramShowBookView.tipView.setVisibility(View.VISIBLE);
                        }
                        paramShowBookView.tipView.setText("最近阅读：" + paramShowBookView.readingRecord.lastReadChapter);
                        paramShowBookView.addToShelfButton.setText("继续阅读");
                    }
                    
                }
                paramShowBookView.switchPanel(0);
                paramShowBookView.bookNameView.setText(localJSONObject.getString("BookName"));
                paramShowBookView.authorView.setText("作者:" + localJSONObject.getString("AuthorName"));
                // Only the exact lowercase "<br>" is replaced. The inserted "\r\n" counts as two
                // chars toward the 60-char cut.
                String str2 = localJSONObject.getString("Description")
                                             .replaceAll("<br>", "\r\n");
                
                paramShowBookView.descriptionView.setText(truncateDescription(str2));
                long l1 = localJSONObject.getLong("LastVipChapterUpdateTime");
                long l2 = localJSONObject.getLong("LastChapterUpdateTime");
                localJSONObject.getString("BookStatus");
                // Resolves the inline 'icon_new_bottom' image in the update line below.
                ImageGetterDrawable imageGetter = new ImageGetterDrawable(paramShowBookView);
                Date date;
                // Shows whichever chapter was updated more recently. On equal times the regular
                // chapter wins. The ID keys differ in case ("Id" vs "ID") and must match the
                // server exactly.
                if (l1 > l2) {
                    date = new Date(l1);
                    Spanned str4 = Html.fromHtml(localJSONObject.getString("LastVipUpdateChapterName")+ " <img src='icon_new_bottom' /><br />" + paramShowBookView.dateFormat.format(date), imageGetter, null);
                    paramShowBookView.lastUpdateView.setText(str4);
                    paramShowBookView.lastChapterId = localJSONObject.getInt("LastVipUpdateChapterId");
                } else {
                    date = new Date(l2);
                    Spanned str4 = Html.fromHtml(localJSONObject.getString("LastUpdateChapterName")+ " <img src='icon_new_bottom' /><br />" + paramShowBookView.dateFormat.format(date), imageGetter, null);
                    paramShowBookView.lastUpdateView.setText(str4);
                    paramShowBookView.lastChapterId = localJSONObject.getInt("LastUpdateChapterID");
                }
                if (localJSONObject.getInt("ImageStatus") == 1) {
                    // The BookId appears twice in the path, so book 123 loads
                    // ".../books/123/123.jpg". Any ImageStatus other than 1 shows the bundled
                    // default cover.
                    String str5 = "http://images.bookstore.example/books/" + localJSONObject.getInt("BookId") + "/" + localJSONObject.getInt("BookId") + ".jpg";
                    paramShowBookView.coverLoader.loadCover(str5,paramShowBookView.coverImage);
                } else {
                    paramShowBookView.coverImage.setImageResource(R.drawable.defaultcover);
                }
                if (localJSONObject.getInt("IsVip") == 1)
                    paramShowBookView.vipImage.setVisibility(View.VISIBLE);
                else {
                    paramShowBookView.vipImage.setVisibility(View.GONE);
                }
                paramShowBookView.categoryView.setText(localJSONObject.getString("CategoryName"));
                paramShowBookView.subCategoryView.setText(Html.fromHtml("类别:<font color='#336699'>"
                                                                         + localJSONObject.getString("SubCategoryName")
                                                                         + "</font>"));
                paramShowBookView.statusView.setText(Html.fromHtml("进程:<font color='#336699'>"
                                                                   + localJSONObject.getString("BookStatus")
                                                                   + "</font>"));
                paramShowBookView.wordCountView.setText(Html.fromHtml("字数:<font color='#336699'>"
                                                                      + paramShowBookView
                                                                              .formatCount(localJSONObject.getLong("WordsCnt"))
                                                                      + "</font>"));
                paramShowBookView.totalClicksView.setText(Html.fromHtml("总点击:<font color='#336699'>"
                                                                        + paramShowBookView
                                                                                .formatCount(localJSONObject.getLong("ClickAll"))
                                                                        + "</font>"));
                paramShowBookView.monthClicksView.setText(Html.fromHtml("月点击:<font color='#336699'>"
                                                                        + paramShowBookView
                                                                                .formatCount(localJSONObject.getLong("ClickMonth"))
                                                                        + "</font>"));
                paramShowBookView.weekClicksView.setText(Html.fromHtml("周点击:<font color='#336699'>"
                                                                       + paramShowBookView
                                                                               .formatCount(localJSONObject.getLong("ClickWeek"))
                                                                       + "</font>"));
                paramShowBookView.totalVotesView.setText(Html.fromHtml("总推荐:<font color='#336699'>"
                                                                       + paramShowBookView
                                                                               .formatCount(localJSONObject.getLong("VoteAll"))
                                                                       + "</font>"));
                paramShowBookView.monthVotesView.setText(Html.fromHtml("月推荐:<font color='#336699'>"
                                                                       + paramShowBookView
                                                                               .formatCount(localJSONObject.getLong("VoteMonth"))
                                                                       + "</font>"));
                paramShowBookView.weekVotesView.setText(Html.fromHtml("周推荐:<font color='#336699'>"
                                                                      + paramShowBookView
                                                                              .formatCount(localJSONObject.getLong("VoteWeek"))
                                                                      + "</font>"));
                // An absent or empty SignStatus hides the row. Otherwise the text gets the same
                // 60-char cut as the description.
                String str5 = localJSONObject.optString("SignStatus");
                if (str5 == null || "".equals(str5)) {
                    paramShowBookView.signView.setVisibility(View.GONE);
                } else {
                    paramShowBookView.signView
                            .setVisibility(View.VISIBLE);
                    paramShowBookView.signView.setText(Html.fromHtml("签约:<font color='#336699'>"
                                                                     + truncateDescription(str5) + "</font>"));
                }
                //更多作品
                paramShowBookView.bookList.setFooter(
                                                     "http://api.bookstore.example/BookStoreAPI/GetRelatedBooks.ashx?BookId="
                                                             + paramShowBookView.bookId, null);
                paramShowBookView.bookList.setNoMoreData();
                paramShowBookView.bookList.loadData();
                //记录日志
                int bookId = paramShowBookView.bookId;
                String bookName = localJSONObject.getString("BookName");
                String authName = localJSONObject.getString("AuthorName");
                String categoryName = localJSONObject.getString("CategoryName");
                String subCategoryName = localJSONObject.getString("SubCategoryName");
                int isVip = localJSONObject.getInt("IsVip");
                // The view record is stamped with the device clock in epoch milliseconds.
                long time = System.currentTimeMillis();
                paramShowBookView.activity.getDataAccess().recordBookView(bookId, bookName, authName, categoryName, subCategoryName, isVip, time);
                paramShowBookView.downloadAppView.bindAd("ShowBook");
                // optInt gives 0 when IsCanDaShang is absent.
                paramShowBookView.activity.removeExtraTab(localJSONObject.optInt("IsCanDaShang"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Lets other classes in the package switch panels, since switchPanel is private.
     */
    static void setPanelOf(ShowBookView panel, int type) {
        panel.switchPanel(type);
    }
    
    //创建对话框显示删除书籍对话框
    public final void showDeleteDialog(BookItem book) {
        // Showing a dialog on a finishing activity fails with a bad window token, so nothing is
        // shown then.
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
        // A null source throws here. "qd" is matched case-insensitively and offers removal from
        // the remote shelf. Every other source offers deleting the local file.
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
        // The checkbox is handed to the listener so its state is read when the user confirms, not
        // now.
        DialogInterface.OnClickListener  listener = new DeleteBookClickListener(this, checkBox, book);
        builder.setView(ll);
        builder.setPositiveButton("确认", listener);
        builder.setNegativeButton("取消", null);
        builder.show();
    }
    
    //　将指定的书籍添加到本地书架
    static void addToShelfAsync(ShowBookView panel, boolean syncRemote) {
        panel.addToShelfButton.setText("请稍候...");
        panel.downloadButton.setText("请稍候...");
        // The dialog is indeterminate and not cancelable, so it stays up until code elsewhere
        // dismisses progressDialog. Both buttons show the waiting text first.
        panel.progressDialog = ProgressDialog.show(panel.activity, "",
                                                   "正在加入书架请稍候\n" + panel.activity.getRandomMingju(), true, false);
        panel.activity.submitTask(new AddBookCaseRunnable(panel, syncRemote));
    }
    
    //加载书籍信息
    public final void loadBook(int bookId) {
        this.bookId = bookId;
        // The loader is created once and reused on later calls.
        if (bookDetailLoader == null) {
            bookDetailLoader = new BookDataLoader(activity);
        }
        // Details are fetched only while bookInfo is null. A second call with another id changes
        // bookId but does not refetch. The ad reloads on every call.
        if (bookInfo == null)
            activity.submitTask(new BookDetailFetcher(this));
        adView.loadAd();
    }
    
    //分享到其他应用程序
    public final void shareBook() {
        // bookInfo must be set before sharing, or this throws. Missing name keys become empty
        // strings in the message.
        String bookName = bookInfo.optString("BookName");
        String authName = bookInfo.optString("AuthorName");
        Intent localIntent = new Intent("android.intent.action.SEND");
        localIntent.setType("text/plain");
        localIntent.putExtra("android.intent.extra.SUBJECT", "分享");
        // The link uses this.bookId, not the BookId inside bookInfo.
        String str = "我在 悦览阅读了" + bookName + "，由" + authName + " " +
                "著，更多" +
                "点击http://www.bookstore.example/Book/" +
                this.bookId + 
                ".aspx " + "，下载#悦览#客户端http://client.bookstore.example";
        localIntent.putExtra("android.intent.extra.TEXT", str);
        this.activity.startActivity(Intent
                .createChooser(localIntent, "悦览分享"));
    }

	private ImageLoader coverLoader;
	boolean loaded;
}
