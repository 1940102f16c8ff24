/*
 * Builds the bookstore recommend page: a list with a cover gallery as its header, hidden behind a
 * loading view until data arrive. loadAds starts background fetches (CoverFetchTask,
 * RecommendListLoader) that report to the ResultHandler; the static showRecommendList and
 * showGallery then swap in content and attach adapters created on first use. showBookList builds a
 * separate page with a BookStore_BookList and hands it to the host, and loadCategoryBooks later
 * rebuilds that list filtered by channelId, so it needs showBookList to have run first. The static
 * getters expose private fields to the companion classes.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreView;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONArray;

public final class RecommendView extends LinearLayout {
	CoverGalleryAdapter galleryAdapter;
	ImageLoader dataManager;
	Gallery gallery;
	ListView listView;
	RecommendAdapter recommendAdapter;
	/**
	 * Both stay null until loaded; loadAds fetches only the ones still null.
	 */
	JSONArray coverData;
	JSONArray galleryData;
	boolean noImageMode;
	RelativeLayout recommendContainer;
	LinearLayout recommendRoot;
	RelativeLayout galleryLayout;
	LinearLayout listContainer;

	public CategoryAdapter bookListAdapter;
	ListView categoryList;
	LinearLayout navLayout;
	LayoutInflater inflater;

	static String[] getCategoryIds(RecommendView view) {
		return view.categoryIds;
	}

	static String[] getCategoryNames(RecommendView view) {
		return view.categoryNames;
	}

	static BookDataLoader getApiClient(RecommendView view) {
		return view.apiClient;
	}

	// Hides the loading view and shows the recommend list.
	static void showRecommendList(RecommendView view) {
		// Adapter is created once and reused; setAdapter runs on every call.
		view.loadingView.setVisibility(View.GONE);
		view.recommendContainer.setVisibility(View.VISIBLE);
		if (view.recommendAdapter == null)
			view.recommendAdapter = new RecommendAdapter(view, (byte) 0);
		view.listView.setAdapter(view.recommendAdapter);
	}

	static void showGallery(RecommendView view) {
		view.galleryLayout.setVisibility(View.VISIBLE);
		if (view.galleryAdapter == null)
			view.galleryAdapter = new CoverGalleryAdapter(view, (byte) 0);
		view.gallery.setAdapter(view.galleryAdapter);
		// With at least two covers the gallery starts on the second one; a single cover stays at
		// position 0.
		if (view.galleryData != null && view.galleryData.length() > 1)
			view.gallery.setSelection(1);
	}

	public RecommendView(Context context, BookStoreView host) {
		super(context);
		// The context must be a MainActivity, otherwise this cast throws.
		activity = (MainActivity) context;
		this.host = host;
		listHost = new CategoryFilterView(this.getContext());
		apiClient = new BookDataLoader(activity);
		inflater = LayoutInflater.from(activity);

		recommendRoot = (LinearLayout) inflater.inflate(
				R.layout.bookstore_recommend, null);

		LayoutParams rootParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(recommendRoot, rootParams);
		loadingView = (LinearLayout) recommendRoot
				.findViewById(R.id.bookstore_loading);

		galleryLayout = (RelativeLayout) inflater.inflate(R.layout.bookstore_recommend_gallery, null);
		gallery = (Gallery) galleryLayout.findViewById(R.id.gallery);
		gallery.setOnTouchListener(new TouchFlagListener(this));
		recommendContainer = (RelativeLayout) recommendRoot.findViewById(R.id.bookstore_recommend_container);
		listView = (ListView) recommendRoot.findViewById(R.id.lstRecommendlist);
		// Inflated against the list for layout params but not attached; it goes into the container
		// with -1 width (match parent) and -2 height (wrap content).
		navLayout = (LinearLayout) LayoutInflater
				.from(activity).inflate(R.layout.bookstore_recommend_nav, listView, false);
		navLayout.findViewById(R.id.bookstore_recommend_nav_main).setOnClickListener(navClickListener);
		navLayout.findViewById(R.id.bookstore_recommend_nav_mm).setOnClickListener(navClickListener);
		navLayout.findViewById(R.id.bookstore_recommend_nav_wx).setOnClickListener(navClickListener);
		this.recommendContainer.addView(navLayout, -1, -2);
		this.listView.setOnScrollListener(new BookCaseScrollListener(this));
		// As a list header the gallery needs AbsListView params; in HD mode its height is fixed at
		// 160 dp converted to pixels.
		if(activity.isHdMode) {
			galleryLayout.setLayoutParams(new AbsListView.LayoutParams(-1, activity.dpToPx(160.0F)));
		}
		loadingView.setVisibility(View.VISIBLE);

		TextView loadingText = (TextView)recommendRoot.findViewById(R.id.current_action);
		// Appends a newline and the string from getRandomMingju to the existing loading text.
		loadingText.setText(loadingText.getText() + "\n" + activity.getRandomMingju());

		this.recommendContainer.setVisibility(View.GONE);

		// The header is added here, before showRecommendList sets the adapter, which older list
		// views require.
		listView.addHeaderView(galleryLayout);
		gallery.setOnItemClickListener(new RecommendItemClickListener2(this));
		listView.setOnItemClickListener(new RecommendItemClickListener(this));
	}

	public final void loadAds() {
		// Created before the fetch tasks are submitted because CoverFetchTask reads it.
		if (this.dataManager == null)
			this.dataManager = new ImageLoader(activity);
		String noImage = SettingsStore.getString(activity.getDataAccess(), "SettingBookStoreNoImage", "0");
		// Only "1" (any case) enables the mode; the default is "0".
		if (noImage.equalsIgnoreCase("1"))
			noImageMode = true;
		else
			noImageMode = false;

		if (galleryData == null)
			activity.submitTask(new CoverFetchTask(this));
		if (coverData == null)
			activity.submitTask(new RecommendListLoader(this));

		// The ad loads on every call, unlike the data fetches.
		AdView adView = (AdView)this.galleryLayout.findViewById(R.id.bookstore_recommend_ad);
		adView.setPositionMark("bookstore");
		adView.loadAd();
	}

	public final void loadCategoryBooks() {
		// listUrl already ends with the GroupId parameter, so GroupId 129 with channelId "21"
		// yields "...GroupId=129&channelid=21".
		StringBuffer filter = new StringBuffer();
		filter.append("&channelid=" + channelId);
		String url = listUrl + filter.toString();
		// Replaces the list placed by showBookList; listContainer and listUrl come from that
		// method.
		this.listContainer.removeAllViews();
		BookStore_BookList bookList = new BookStore_BookList(this.activity);
		bookList.setFilter("GetRecommendDetailCategory", channelId);
		this.listContainer.addView(bookList);
		bookList.setFooter(url, "PageIndex");
		bookList.setAdPositionMark("searchfilterresult");
		bookList.loadData();
	}

	public final void showBookList(int bookCategory, String categoryName) {
		BookStore_BookList bookList = new BookStore_BookList(this.activity);
		bookList.setFilter("GetRecommendDetail", String.valueOf(bookCategory));
		// Stored so loadCategoryBooks can add the channel filter later.
		listUrl = "http://api.reader.example/BookStoreAPI/GetRecommendDetail.ashx?GroupId=" + bookCategory;
		bookList.setFooter(listUrl, "PageIndex");
		bookList.setAdPositionMark("recommend" + bookCategory);
		bookList.loadData();

		LinearLayout moreRoot = (LinearLayout) inflater.inflate(R.layout.bookstore_recommend_booklist, null);
		categoryList = (ListView)moreRoot.findViewById(R.id.lstCategorylist);
		listContainer = (LinearLayout) moreRoot.findViewById(R.id.bookstore_container);
		TextView backHeader = (TextView) moreRoot.findViewById(R.id.bookstore_back);
		backHeader.setOnClickListener(backClickListener);
		TextView headerText = (TextView) moreRoot.findViewById(R.id.bookstore_title);
		headerText.setText(categoryName);

		this.listContainer.addView(bookList, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The page is handed to the host before the adapter is attached.
		this.host.setMoreView(moreRoot);
		this.host.showNextPage();

		bookListAdapter = new CategoryAdapter(this, (byte) 0);
		categoryList.setAdapter(bookListAdapter);
		categoryList.setOnItemClickListener(new FilterItemClickListener(this));
		// The category list is shown only when bookCategory is 129.
		if (bookCategory != 129)
			categoryList.setVisibility(View.GONE);
		else
			categoryList.setVisibility(View.VISIBLE);
	}

	public final void openBook(int bookId) {
		Intent intent = new Intent();
		intent.putExtra("QDBookId", bookId);
		intent.setClass(this.activity, ShowBookActivity.class);
		this.activity.startActivity(intent);
	}

	/**
	 * Matches the first entry of categoryIds; categoryNames and categoryIds pair up index by
	 * index, 12 entries each.
	 */
	public String channelId = "-1";
	String listUrl;
	MainActivity activity;
	BookStoreView host;
	LinearLayout loadingView;
	private BookDataLoader apiClient;
	/**
	 * Set up as a field so the handler exists before loadAds submits any task that posts to it.
	 */
	Handler handler = new ResultHandler(this);
	private String[] categoryNames = { "全部", "玄幻", "奇幻", "武侠", "仙侠", "都市", "历史",
			"军事", "游戏", "竞技", "科幻", "灵异" };
	private String[] categoryIds = { "-1", "21", "1", "2", "22", "4", "5", "6",
			"7", "8", "9", "10" };
	View.OnClickListener backClickListener = new ToggleClickListener(this);
	View.OnClickListener navClickListener = new NavClickListener(this);
	CategoryFilterView listHost;
}
