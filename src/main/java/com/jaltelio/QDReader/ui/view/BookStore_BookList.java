/*
 * Shows a paged list of books in a ListView, together with an empty-state text, an optional "load
 * more" footer and an ad header. setFooter stores the list URL, and loadData needs that URL before
 * it runs. loadData starts page 1 with a BookListFetchTask when nothing is cached, and loadMore
 * moves to the next page with a BookListLoadTask. The static refreshList then updates the screen
 * from the shared fields bookItems, response, pageIndex and hasMoreData. Touch, scroll and item
 * clicks on the list are handled by separate listener classes that are given this view.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStore_BookList extends RelativeLayout {
	/**
	 * Cleared only by setNoMoreData. Once false, refreshList no longer shows the empty text.
	 */
	boolean hasMoreData = true;
	public TextView currentActionView;
	BaseActivity activity;
	SimpleDateFormat dateFormat;
	JSONArray bookItems;
	BookDataLoader bookListRequest;
	ProgressDialog	progressDialog;
	ListView bookList;
	BookListAdapter2 listAdapter;
	LinearLayout rootView;
	TextView emptyView;
	LayoutInflater inflater;
	LinearLayout footerView;
	String footerName;
	String filterKey;
	TextView footerNameView;
	String filterValue;
	String url;	
	public boolean keepCache = false;
	public boolean showLoadingDialog = false;
	public boolean forceLoading = false;	
	public JsonCallback listCallback;
	String adPositionMark;
	JSONObject extraJson;
	// Last page response, read by BookListLoadHandler.
	JSONObject response;
	// Set once a detail page has loaded this list.
	boolean loaded;
	private ImageLoader bookListController;
	private JSONArray listData;
	/**
	 * Set to 1 by loadData and incremented by loadMore, so after two loadMore calls it is 3.
	 */
	int pageIndex;
	boolean noImageMode;
	Handler handler = new BookListLoadHandler(this);
		
	public BookStore_BookList(Context context) {
		super(context);
		activity = (BaseActivity) context;	
		initView();
	}

	public BookStore_BookList(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) context;
		initView();
	}

	private void initView() {
		hasMoreData = true;
		bookListController = new ImageLoader(activity);
		inflater = LayoutInflater.from(activity);
		rootView = (LinearLayout)inflater.inflate(R.layout.bookstore_booklist, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		addView(rootView, layoutParams);
		bookList = (ListView) rootView.findViewById(R.id.lstBooklist);		
		emptyView = (TextView)rootView.findViewById(R.id.txtEmpty);		
		currentActionView = (TextView) rootView.findViewById(R.id.current_action);
		// A random line from the activity is added below the layout's own loading text.
		currentActionView.setText(currentActionView.getText()  + "\n" + activity.getRandomMingju());
		// The first child of the inflated layout shows the loading state at first, and the second
		// child stays hidden.
		rootView.getChildAt(0).setVisibility(View.VISIBLE);
		rootView.getChildAt(1).setVisibility(View.GONE);		
		
		// "HH" is the 0–23 hour field, so half past midnight prints as "00:30".
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
   
	    bookList.setOnItemClickListener(new BookItemClickListener2(BookStore_BookList.this));
		bookList.setOnScrollListener(new BookListScrollListener(BookStore_BookList.this));
		bookList.setOnTouchListener(new BookStoreTouchListener(BookStore_BookList.this));
	}

	static JSONArray getListData(BookStore_BookList list) {
		return list.bookItems;
	}

	static ImageLoader getBookListController(BookStore_BookList list) {
		return list.bookListController;
	}

	// 显示加载结果；首次加载且无数据时显示空提示
	static void refreshList(BookStore_BookList list) {
		if (list.listCallback != null) {
			list.listCallback.onResult(list.response);
		}
		// The ad header is added only while the list has no header views. A header added earlier
		// through addHeader therefore stops the ad from ever being added.
		if (list.bookList.getHeaderViewsCount() == 0) {
			AdView adView = new AdView(list.activity, list.adPositionMark);
			adView.loadAd();
			list.bookList.addHeaderView(adView);
		}
		// The adapter is created and attached once; later refreshes only notify it that the data
		// changed.
		if (list.listAdapter == null) {
			list.listAdapter = new BookListAdapter2(list);
			list.bookList.setAdapter(list.listAdapter);
		}
		list.listAdapter.notifyDataSetChanged();
		// The empty text replaces the list only on page 0 or 1, with no items, and only while more
		// data is still expected.
		if (list.hasMoreData && (list.pageIndex == 1 || list.pageIndex == 0)
				&& (list.bookItems == null || list.bookItems.length() == 0)) {
			list.emptyView.setVisibility(View.VISIBLE);
			list.bookList.setVisibility(View.GONE);
		}
	}
	
	public final void setFilter(String key, String value){
		filterKey = key;
		filterValue = value;
	}
	
	public final void loadMore(){
		emptyView.setVisibility(View.GONE);
		++pageIndex;
		activity.submitTask(new BookListLoadTask(this));
	}
	
	public final void loadData(){
		// The dialog appears only on a first load, when nothing is cached, and the user cannot
		// cancel it.
		if((showLoadingDialog || forceLoading) && bookItems == null){
			progressDialog = ProgressDialog.show(activity, "", "正在加载数据,请稍候\n" + activity.getRandomMingju(), true,
					false);
		}
		
		emptyView.setVisibility(View.GONE);
		
		if(bookListRequest == null){
			bookListRequest = new BookDataLoader(activity);
		}
		pageIndex = 1;
		//默认不显示无图形式
		if (SettingsStore.getString(activity.getDataAccess(), "SettingBookStoreNoImage", "0")
				.equalsIgnoreCase("1")) {
			noImageMode = true;
		} else {
			noImageMode = false;
		}
		// With items still cached, loadData only resets pageIndex and the image mode and starts no
		// new request. url must already be set by setFooter, or the string calls below throw.
		if(bookItems == null){
			activity.submitTask(new BookListFetchTask(BookStore_BookList.this));
			String queryString = "";
			String clickString = "";
			if(url.indexOf("?") >= 0){
				clickString = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));	
				queryString = url.substring(url.indexOf("?") + 1, url.length());
			} else {
				clickString = url.substring(url.lastIndexOf("/") + 1, url.length());	
			}
			
		}
	
	}
	
	public final void clearCache(){
		// With keepCache true the items survive, so the next loadData skips the fetch and reuses
		// them.
		if(!keepCache){
			bookItems = null;
		}
	}
	
	public final void setFooter(String footerUrl, String footerName) {
		// The URL is stored even when footerName is empty, but the footer view and its click
		// listener are created only for a non-empty name.
		this.url = footerUrl;
		this.footerName = footerName;
		if(this.footerName != null && this.footerName.length() > 0){
			LoadMoreRetryListener mouseOverListener = new LoadMoreRetryListener(BookStore_BookList.this);	
			footerView = (LinearLayout) inflater.inflate(R.layout.bookstore_booklist_footer, null);
			bookList.addFooterView(footerView);
			footerView.setOnClickListener(mouseOverListener);
			footerNameView = (TextView) footerView.findViewById(R.id.bookstore_booklist_footer_name);
		}
	}

	public final void setNoMoreData(){
		hasMoreData = false;
	}
	
	public final void openBook(int actionTag){
		Intent showBookIntent = new Intent();
		// The int argument goes to ShowBookActivity as the "QDBookId" extra.
		showBookIntent.putExtra("QDBookId", actionTag);
		showBookIntent.setClass(activity, ShowBookActivity.class);
		activity.startActivity(showBookIntent);	
	}
	
	public final void addHeader(View headerView){
		bookList.addHeaderView(headerView);
	}
	
	public final void setAdPositionMark(String positionMark){
		// Read when refreshList builds the ad header, so it must be set before the first refresh
		// to take effect.
		adPositionMark = positionMark;
	}
}
