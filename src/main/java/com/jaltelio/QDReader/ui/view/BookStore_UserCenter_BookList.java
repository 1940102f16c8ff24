/*
 * Shows a user-center bookcase as a list. Construction inflates the book-list layout into this
 * view and wires click, scroll and touch listeners. loadData reads the no-image setting and
 * submits a background loader while no books are held, and bindData attaches the ad header, the
 * adapter and the empty hint. Helper classes such as the loader, adapter and listeners receive
 * this view and reach its package fields, and its private cache manager and callback, through the
 * static accessors. setTitle must run before the first bindData, because the ad header is built
 * only once, with the title current at that time.
 */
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
	/**
	 * Built during field initialisation, before the constructor body sets activity, so at that
	 * point it receives only this view.
	 */
	Handler handler = new UserCenterBookListHandler(this);

	/**
	 * Needs activity already set, as both constructors do first; the cache manager, the inflater
	 * and the random line appended to the action text all come from it.
	 */
	private void initView() {
		this.cacheManager = new CacheManager(this.activity);
		LayoutInflater layoutInflater = LayoutInflater
				.from(this.activity);
		this.inflater = layoutInflater;
		LinearLayout rootLayout = (LinearLayout) layoutInflater
				.inflate(R.layout.bookstore_booklist, null);
		this.rootView = rootLayout;
		// -1 and -1 are MATCH_PARENT in both directions, so the inflated layout fills this view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				-1, -1);
		addView(this.rootView, params);
		View view = this.rootView;
		int id = R.id.lstBooklist;
		ListView bookListView = (ListView) view.findViewById(id);
		this.listView = bookListView;
		View root = this.rootView;

		TextView emptyText = (TextView) root
				.findViewById(R.id.txtEmpty);
		this.emptyView = emptyText;
		TextView actionText = (TextView) this.rootView
				.findViewById(R.id.current_action);
		String actionMessage = actionText.getText() + "\n"
				+ this.activity.getRandomMingju();
		actionText.setText(actionMessage);
		// Starts with the root's first child shown and its second hidden.
		this.rootView.getChildAt(0).setVisibility(View.VISIBLE);
		this.rootView.getChildAt(1).setVisibility(View.GONE);
		// "HH" is the 0–23 hour field, so half past midnight prints as "00:30".
		SimpleDateFormat timeFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		this.dateFormat = timeFormat;
		ListView clickList = this.listView;
		AdapterView.OnItemClickListener itemClickListener = new BookListItemClickListener(
				this);
		clickList.setOnItemClickListener(itemClickListener);
		ListView scrollList = this.listView;
		AbsListView.OnScrollListener scrollListener = new UserCenterScrollListener(
				this);
		scrollList.setOnScrollListener(scrollListener);
		ListView touchList = this.listView;
		OnTouchListener touchListener = new BookListTouchListener(
				this);
		touchList.setOnTouchListener(touchListener);
	}

	// Adds the ad header and adapter once, and shows the empty hint when there are no books
	static void bindData(BookStore_UserCenter_BookList list) {
		// On the first call the header goes in before setAdapter, because older ListView versions
		// reject a header added after an adapter is set; later calls skip it because the count is
		// then nonzero.
		if (list.listView.getHeaderViewsCount() == 0) {
			AdView adView = new AdView(list.activity, list.title);
			adView.loadAd();
			list.listView.addHeaderView(adView);
		}
		if (list.adapter == null) {
			BookListAdapter newAdapter = new BookListAdapter(list);
			list.adapter = newAdapter;
			list.listView.setAdapter(list.adapter);
		}
		// A null array and a zero-length one both count as empty and hide the list behind the
		// hint; a non-empty array leaves visibility as it was.
		if ((list.books == null) || (list.books.length() == 0)) {
			list.listView.setVisibility(View.GONE);
			list.emptyView.setVisibility(View.VISIBLE);
			list.emptyView.setText("暂无书籍");
		}
		// Runs in every case, so the adapter rereads books after each bind.
		list.adapter.notifyDataSetChanged();
	}

	private BookCaseCallback bookListHelper;
	private CacheManager cacheManager;

	public BookStore_UserCenter_BookList(Context context) {
		super(context);
		// The cast throws ClassCastException unless the context is a BaseActivity; activity has to
		// be set before initView uses it.
		this.activity = ((BaseActivity) context);
		initView();
	}

	public BookStore_UserCenter_BookList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = ((BaseActivity) context);
		initView();
	}

	public final void openBook(int id) {
		Intent intent = new Intent();
		// The id travels as an int extra under the key QDBookId.
		intent.putExtra("QDBookId", id);
		intent.setClass(this.activity, ShowBookActivity.class);
		this.activity.startActivity(intent);
		return;
	}

	public final void loadData() {
		if (this.bookDataLoader == null) {
			BookDataLoader loader = new BookDataLoader(
					this.activity);
			this.bookDataLoader = loader;
		}
		String settingKey = "SettingBookStoreNoImage";
		String defaultValue = "0";
		String noImageSetting = SettingsStore.getString(this.activity.getDataAccess(),
				settingKey, defaultValue);
		// The comparison ignores case, so only "1" turns no-image mode on; the default "0" or any
		// other value turns it off.
		if (noImageSetting.equalsIgnoreCase("1")) {
			this.noImageMode = true;
		} else {
			this.noImageMode = false;
		}
		// The fetch is submitted only while books is null, so once a list is held, later calls
		// re-read the setting without fetching again.
		if (this.books == null) {
			BaseActivity baseActivity = this.activity;
			BookCaseLoader bookCaseLoader = new BookCaseLoader(this);
			baseActivity.submitTask(bookCaseLoader);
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

	static CacheManager getCacheManager(BookStore_UserCenter_BookList list) {
		return list.cacheManager;
	}

	static BookCaseCallback getBookListHelper(BookStore_UserCenter_BookList list) {
		return list.bookListHelper;
	}

}
