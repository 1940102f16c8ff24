package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.network.CacheManager;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;

public class BookStore_UserCenter_BookList extends RelativeLayout {

	BaseActivity activity;
	TextView emptyView;// 空提示
	TextView titleView;
	// Load-more label; the web bookcase lists come whole, so none is built and it stays null.
	TextView footerText;
	ListView listView;
	LinearLayout rootView;

	JSONArray books;
	BookListAdapter adapter;

	boolean noImageMode;
	int categoryId;
	String title;

	LayoutInflater inflater;
	BookDataLoader bookDataLoader;
	SimpleDateFormat dateFormat;
	Handler handler = new UserCenterBookListHandler(this);

	private void initView() {
		this.cacheManager = new CacheManager(this.activity);
		LayoutInflater localLayoutInflater = LayoutInflater
				.from(this.activity);
		this.inflater = localLayoutInflater;
		LinearLayout localLinearLayout = (LinearLayout) localLayoutInflater
				.inflate(R.layout.bookstore_booklist, null);
		this.rootView = localLinearLayout;
		// -1 is MATCH_PARENT for both width and height.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		addView(this.rootView, localLayoutParams);
		View view = this.rootView;
		int id = R.id.lstBooklist;
		ListView localListView = (ListView) view.findViewById(id);
		this.listView = localListView;
		View localView1 = this.rootView;

		TextView localTextView1 = (TextView) localView1
				.findViewById(R.id.txtEmpty);
		this.emptyView = localTextView1;
		TextView localTextView2 = (TextView) this.rootView
				.findViewById(R.id.current_action);
		// Keeps the layout's existing text and adds a random line below it.
		String str = localTextView2.getText() + "\n"
				+ this.activity.getRandomMingju();
		localTextView2.setText(str);
		// 0 is VISIBLE and 8 is GONE, so the first child of the root starts shown and the second
		// starts hidden.
		this.rootView.getChildAt(0).setVisibility(View.VISIBLE);
		this.rootView.getChildAt(1).setVisibility(View.GONE);
		// "HH" is the 0–23 hour field, so half past midnight prints as "00:30".
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		this.dateFormat = localSimpleDateFormat;
		ListView localListView2 = this.listView;
		AdapterView.OnItemClickListener localOnItemClickListener = new BookListItemClickListener(
				this);
		localListView2.setOnItemClickListener(localOnItemClickListener);
		ListView localListView3 = this.listView;
		AbsListView.OnScrollListener localOnScrollListener = new UserCenterScrollListener(
				this);
		localListView3.setOnScrollListener(localOnScrollListener);
		ListView localListView4 = this.listView;
		OnTouchListener localOnTouchListener = new BookListTouchListener(
				this);
		localListView4.setOnTouchListener(localOnTouchListener);
	}

	// Adds the ad header and adapter once, and shows the empty hint when there are no books
	static void bindData(BookStore_UserCenter_BookList list) {
		// The header count doubles as a once-only guard, so repeated binds never stack ad headers;
		// it also runs before setAdapter, which older ListView versions require.
		if (list.listView.getHeaderViewsCount() == 0) {
			AdView localAdView = new AdView(list.activity, list.title);
			localAdView.loadAd();
			list.listView.addHeaderView(localAdView);
		}
		if (list.adapter == null) {
			BookListAdapter localBookListAdapter = new BookListAdapter(list);
			list.adapter = localBookListAdapter;
			list.listView.setAdapter(list.adapter);
		}
		// A null or zero-length array hides the list and shows the empty hint instead.
		if ((list.books == null) || (list.books.length() == 0)) {
			list.listView.setVisibility(View.GONE);
			list.emptyView.setVisibility(View.VISIBLE);
			list.emptyView.setText("暂无书籍");
		}
		list.adapter.notifyDataSetChanged();
	}

	private BookCaseCallback bookListHelper;
	private CacheManager cacheManager;

	public BookStore_UserCenter_BookList(Context context) {
		super(context);
		// The context must be a BaseActivity, otherwise this cast throws ClassCastException.
		this.activity = ((BaseActivity) context);
		initView();
	}

	public BookStore_UserCenter_BookList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = ((BaseActivity) context);
		initView();
	}

	public final void openBook(int id) {
		Intent localIntent = new Intent();
		localIntent.putExtra("QDBookId", id);
		localIntent.setClass(this.activity, ShowBookActivity.class);
		this.activity.startActivity(localIntent);
		return;
	}

	public final void loadData() {
		// The loader is created lazily once and then reused.
		if (this.bookDataLoader == null) {
			BookDataLoader localBookDataLoader = new BookDataLoader(
					this.activity);
			this.bookDataLoader = localBookDataLoader;
		}
		String str1 = "SettingBookStoreNoImage";
		String str2 = "0";
		String str3 = SettingsStore.getString(this.activity.getDataAccess(),
				str1, str2);
		// Only "1", in any case, turns on no-image mode; the default "0" and any other value keep
		// images.
		if (str3.equalsIgnoreCase("1")) {
			this.noImageMode = true;
		} else {
			this.noImageMode = false;
		}
		// Loading is submitted only while books is null, so an already-loaded list, even an empty
		// one, is not fetched again and later calls only refresh noImageMode.
		if (this.books == null) {
			BaseActivity localBaseActivity = this.activity;
			BookCaseLoader localBookCaseLoader = new BookCaseLoader(this);
			localBaseActivity.submitTask(localBookCaseLoader);
		}
	}

	public final void setCategoryId(int id) {
		this.categoryId = id;
		return;
	}

	public final void setTitle(String title) {
		this.title = title;
		return;
	}

	/**
	 * Static accessor so the helper classes can reach the private cache manager.
	 */
	static CacheManager getCacheManager(BookStore_UserCenter_BookList paramBookStore_UserCenter_BookList) {
		return paramBookStore_UserCenter_BookList.cacheManager;
	}

	static BookCaseCallback getBookListHelper(BookStore_UserCenter_BookList paramBookStore_UserCenter_BookList) {
		return paramBookStore_UserCenter_BookList.bookListHelper;
	}

}
