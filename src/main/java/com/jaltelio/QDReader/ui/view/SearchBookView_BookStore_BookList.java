/*
 * Shows bookstore search results in a ListView held inside this RelativeLayout. setSearch stores
 * the keyword and source, reads the no-image setting and submits LoadBookListTask. SearchHandler
 * and the helper classes then use the static methods here to add either the ad header and adapter
 * or the no-result header on the shared list. Both constructors cast the context to BaseActivity
 * and must call initView, which creates the list, footer, date format and book list source those
 * methods rely on.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.BookListSource;
import com.jaltelio.QDReader.network.BookSource;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;

public class SearchBookView_BookStore_BookList extends RelativeLayout {
	LinearLayout bookListView;
	ListView listView;
	public LinearLayout keywordHeader;
	BaseActivity activity;
	String keyword;
	String searchSource;
	JSONArray searchResults;
	boolean noImageMode;
	LayoutInflater inflater;
	private BookListSource bookListSource;

	/**
	 * The static accessor lets the helper classes in this package reach the private source.
	 */
	static BookListSource getBookListSource(SearchBookView_BookStore_BookList list) {
		return list.bookListSource;
	}

	// Adds a header telling the user that nothing matched the keyword.
	static void showNoResultHeader(SearchBookView_BookStore_BookList list) {
		// Each call inflates and adds a new header, so calling it twice stacks two headers.
		list.keywordHeader = (LinearLayout) list.inflater.inflate(R.layout.bookstore_search_keyword_header, null);
		list.listView.addHeaderView(list.keywordHeader);
		((TextView) list.keywordHeader.findViewById(R.id.bookstore_search_keyword_header_txt))
				.setText("\u5f88\u62b1\u6b49\uff0c\u6ca1\u6709\u627e\u5230\u4e0e \u201c" + list.keyword
				+ "\u201d \u76f8\u5173\u7684\u7ed3\u679c");
		Button button = (Button) list.keywordHeader.findViewById(R.id.bookstore_search_keyword_header_back);
		// The back button is hidden, so its listener cannot fire while it stays gone.
		button.setVisibility(View.GONE);
		button.setOnClickListener(new NoOpClickListener(list));
		// The adapter is created once and reused; later calls only notify it of changed data.
		if (list.adapter == null) {
			list.adapter = new SearchListAdapter(list);
			list.listView.setAdapter(list.adapter);
		}
		list.adapter.notifyDataSetChanged();
	}

	private void initView() {
		this.bookListSource = new BookListSource(activity);
		this.inflater = LayoutInflater.from(activity);
		this.bookListView = ((LinearLayout) this.inflater.inflate(R.layout.bookstore_booklist, null));
		// Both -1 values are MATCH_PARENT, so the inflated layout fills this view.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
		addView(this.bookListView, layoutParams);

		this.listView = ((ListView) this.bookListView.findViewById(R.id.lstBooklist));
		TextView textView = (TextView) this.bookListView.findViewById(R.id.current_action);
		// Appends a line from getRandomMingju below the text already in the status view.
		textView.setText(((Object) textView.getText()) + "\n" + this.activity.getRandomMingju());
		// Shows child 0 and hides child 1, the same pair that showResults sets in its empty
		// branch.
		this.bookListView.getChildAt(0).setVisibility(View.VISIBLE);
		this.bookListView.getChildAt(1).setVisibility(View.GONE);

		// "HH" is the 0–23 hour field, so half past midnight prints as "00:30".
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		this.listView.setOnItemClickListener(new BookItemClickListener3(this));

		// Paging starts at page 1.
		this.pageIndex = 1;
		OnClickListener onClickListener = new SearchLoadMoreListener(this);
		this.footer = ((LinearLayout) this.inflater.inflate(R.layout.bookstore_booklist_footer,
				null));
		this.listView.addFooterView(this.footer);
		this.footer.setOnClickListener(onClickListener);

		this.footerNameView = ((TextView) this.footer
				.findViewById(R.id.bookstore_booklist_footer_name));
	}

	// Shows the results with an ad header, or shows the loading view and runs the empty-result task.
	static void showResults(SearchBookView_BookStore_BookList list) {
		// The ad header is added only while the list has no headers, so repeated results do not
		// add a second ad. A no-result header added earlier also blocks the ad.
		if (list.searchResults != null && list.searchResults.length() > 0) {
			if (list.listView.getHeaderViewsCount() == 0) {
				AdView view = new AdView(list.activity, "searchresult");
				view.loadAd();
				list.listView.addHeaderView(view);
			}
			if (list.adapter == null) {
				list.adapter = new SearchListAdapter(list);
				list.listView.setAdapter(list.adapter);
			}
			list.adapter.notifyDataSetChanged();
		} else {
			list.bookListView.getChildAt(0).setVisibility(View.VISIBLE);
			list.bookListView.getChildAt(1).setVisibility(View.GONE);
			// Null results and an empty array both take this branch.
			list.activity.submitTask(new LoadRecommendTask(list));
		}
	}

	public SearchBookView_BookStore_BookList(Context context) {
		super(context);
		this.activity = ((BaseActivity) context);
		initView();
	}

	public SearchBookView_BookStore_BookList(Context context, AttributeSet attr) {
		super(context, attr);
		this.activity = ((BaseActivity) context);
		initView();
	}

	public final void openBook(int bookId) {
		Intent intent = new Intent();
		intent.putExtra("QDBookId", bookId);
		intent.setClass(this.activity, ShowBookActivity.class);
		this.activity.startActivity(intent);
	}

	public final void addHeaderView(View header) {
		this.listView.addHeaderView(header);
	}

	public final void setSearch(String keyword, String searchSource) {
		this.keyword = keyword;
		this.searchSource = searchSource;
		// The BookSource is created on the first search and reused by later ones.
		if (this.bookSource == null) {
			this.bookSource = new BookSource(this.activity);
		}
		// Only a stored "1" turns no-image mode on; the default "0" or any other value turns it
		// off.
		if (SettingsStore.getString(this.activity.getDataAccess(), "SettingBookStoreNoImage", "0")
				.equalsIgnoreCase("1")) {
			this.noImageMode = true;
		} else {
			this.noImageMode = false;
		}
		this.activity.submitTask(new LoadBookListTask(this));
	}

	/**
	 * Field initializers run before the constructor body, so the handler and the other fields
	 * below exist before initView runs, even though they are declared last.
	 */
	Handler handler = new SearchHandler(this);
	BookSource bookSource;
	int pageIndex;
	SimpleDateFormat dateFormat;
	TextView footerNameView;
	LinearLayout footer;
	SearchListAdapter adapter;
}
