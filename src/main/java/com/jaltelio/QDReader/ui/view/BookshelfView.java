/*
 * Runs the bookshelf screen: a drag-paged space with one page per category, a scrolling tab bar of
 * category names, a fold-out panel for editing or searching, and dialogs for category and book
 * actions. reloadCategories builds the category list, either from settings (web screen) or from
 * the database (local screen), and then posts rebuildViews. rebuildViews recreates one tab and one
 * list or thumbnail page per category and loads only the current page. Category index i matches
 * page i of dragSpace and tab i of categoryBar, with one extra leading tab on the local screen.
 * displayScreen and listType choose between the variants throughout, and results from other
 * threads come back through handler.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.FileBrowserActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.view.DropDownToRefreshListView;
import com.jaltelio.QDReader.ui.v3.view.ExtendView;
import com.jaltelio.QDReader.ui.widget.DragableCircle;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.List;

public final class BookshelfView extends LinearLayout {

	public MainActivity activity;
	SettingsStore2 bookCaseStore;
	LayoutInflater inflater;
	RelativeLayout rootView;
	ExtendView extendView;
	LinearLayout editMenu;
	public DragableSpace dragSpace;
	DragableCircle circle;
	AdView noticeAd;
	RelativeLayout container;
	LinearLayout categoryBar;
	HorizontalScrollView categoryScroller;
	Button topButton;
	Button editButton;
	LinearLayout buttonBg;
	Button searchButton;
	ProgressBar progressBar;
	public RelativeLayout qdPanel;
	RelativeLayout localPanel;
    Button syncSettingButton;
    LinearLayout editPanel;
    LinearLayout searchPanel;
    TextView selectAllButton;
    TextView sortButton;
    TextView downloadButton;
    TextView updateNoticeButton;
    TextView sortManagerButton;
    TextView moveButton;
    TextView deleteButton;
    TextView importButton;
    TextView syncButton;
    
    /**搜索框*/
    EditText searchEdit;
    ImageView closeSearchButton;
    
	/**
	 * Books picked in the edit panel. setSearchMode replaces it with a new empty list each time
	 * the panel opens.
	 */
	public ArrayList selectedBooks;
	/**
	 * Download tasks; removeDownload casts each entry to DownloadTask.
	 */
	public List bookList;
	/**
	 * Empty means the default order. Otherwise it holds an order clause taken from the fields list
	 * in showSortDialog, which BookCaseListView appends to its SQL.
	 */
	public String sortField;
	public ArrayList cachedBooks;
	/**
	 * Category i backs page i of dragSpace, so the order here decides the tab and page order.
	 */
	public ArrayList categories;// 书籍分类列表

	public int displayScreen = 0;// 0=Web;1=Local
	/**
	 * reloadCategories overwrites this from "SettingListType", which defaults to "1", the list
	 * form.
	 */
	public int listType = 0;// 0=thumb;1=list
	/**
	 * Receives messages from worker threads, such as message 15 from searchBooks.
	 */
	Handler handler = new ViewUpdateHandler(this);
	/**
	 * Joined by waitForSync, and so by release.
	 */
	Thread syncThread;
	// Worker of the current delete, move or update-notify batch.
	Thread workThread;
	ItemDragCallback dragCallback = new PageChangeListener(this);
	TabLongClickListener longClickListener = new TabLongClickListener(this);
	// 触发事件监听
    View.OnClickListener clickListener = new ActionClickListener(this);
    public DropDownToRefreshListView listView;
    TextWatcher searchWatcher = new SearchTextWatcher(this);

	/**
	 * The context must be a MainActivity, because it is cast to one.
	 */
	public BookshelfView(Context context) {
		super(context);
		activity = (MainActivity) context;
		inflater = LayoutInflater.from(activity);
		rootView = (RelativeLayout) inflater.inflate(R.layout.booksview, null);
		addView(rootView);

		// The screen (0 web, 1 local) comes from the launching intent and defaults to the web
		// screen.
		displayScreen = activity.getIntent().getIntExtra("DisplayScreen", 0);

		// ExtendView startup
		extendView = (ExtendView) rootView.findViewById(R.id.booksview_extend);
		ViewGroup.LayoutParams currentParams = null;
		currentParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// add editMenu to extendView
		editMenu = (LinearLayout) inflater.inflate(R.layout.booksview_editmenu,
				null);
		// The edit/search menu goes in first and the category content second. The content's weight
		// of 1 lets it take the space the menu leaves.
		extendView.addView(editMenu, currentParams);

		// attach content view to extendView
		LinearLayout contentView = (LinearLayout) inflater.inflate(
				R.layout.booksview_category, null);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentParams.weight = 1;
		extendView.addView(contentView, contentParams);

		// initialize DragableSpace
		dragSpace = (DragableSpace) contentView
				.findViewById(R.id.dragableSpace);
		// dragCallback is told of page changes in the drag space.
		dragSpace.setPageListener(dragCallback);

		// initialize DragableCircle
		circle = (DragableCircle) contentView.findViewById(R.id.circle);

		// 公告广告
		noticeAd = (AdView) contentView
				.findViewById(R.id.booksview_category_noticepush);
		noticeAd.setPositionMark("noticepush");
		// 容器
		container = (RelativeLayout) contentView
				.findViewById(R.id.booksview_container);

		// 初始化控件
		categoryBar = (LinearLayout) contentView
				.findViewById(R.id.booksview_category);
		categoryScroller = (HorizontalScrollView) contentView
				.findViewById(R.id.booksview_category_scroller);
		topButton = (Button) rootView.findViewById(R.id.main_top_btn);
		editButton = (Button) rootView.findViewById(R.id.main_top_btn_edit);
		buttonBg = (LinearLayout) rootView.findViewById(R.id.button_bg);
		searchButton = (Button) rootView.findViewById(R.id.main_top_search);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.main_progress_bar);
		syncSettingButton = (Button) rootView
				.findViewById(R.id.main_sync_setting);
		qdPanel = (RelativeLayout) rootView.findViewById(R.id.qd_local);
		localPanel = (RelativeLayout) rootView.findViewById(R.id.local_qd);
		// The web panel starts visible; reloadCategories sets both panels again for the chosen
		// screen.
		localPanel.setVisibility(View.GONE);
		qdPanel.setVisibility(View.VISIBLE);

		// 初始化控件
		editPanel = (LinearLayout) editMenu
				.findViewById(R.id.booksview_editmenu_editpanel);
		searchPanel = (LinearLayout) editMenu
				.findViewById(R.id.booksview_editmenu_searchpanel);

		selectAllButton = (TextView) editMenu.findViewById(R.id.booksview_editmenu_btn_selectall);
		sortButton = (TextView) editMenu
				.findViewById(R.id.booksview_editmenu_btn_sort);
		downloadButton = (TextView) editMenu
				.findViewById(R.id.booksview_editmenu_btn_download);
		updateNoticeButton = (TextView) editMenu
				.findViewById(R.id.booksview_editmenu_btn_updatenotify);
		sortManagerButton = (TextView) editMenu
				.findViewById(R.id.booksview_editmenu_btn_sort_manager);
		moveButton = (TextView) editMenu
				.findViewById(R.id.booksview_editmenu_btn_move);
		deleteButton = (TextView) editMenu
				.findViewById(R.id.booksview_editmenu_btn_delete);
		importButton = (TextView) editMenu
				.findViewById(R.id.booksview_editmenu_btn_import);
		searchEdit = (EditText) editMenu
				.findViewById(R.id.booksview_editmenu_edit_search);
		closeSearchButton = (ImageView) editMenu
				.findViewById(R.id.booksview_editmenu_close_search);
		syncButton=(TextView)editMenu
				.findViewById(R.id.booksview_editmenu_btn_syncbookcase);

		// 设置监听
		searchEdit.addTextChangedListener(searchWatcher);
		// One shared listener serves every button, panel and tab; ActionClickListener tells them
		// apart.
		selectAllButton.setOnClickListener(clickListener);
		sortButton.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
		updateNoticeButton.setOnClickListener(clickListener);
		sortManagerButton.setOnClickListener(clickListener);
		moveButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		importButton.setOnClickListener(clickListener);
		syncButton.setOnClickListener(clickListener);
		topButton.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		buttonBg.setOnClickListener(clickListener);
		closeSearchButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		syncSettingButton.setOnClickListener(clickListener);
		qdPanel.setOnClickListener(clickListener);
		localPanel.setOnClickListener(clickListener);
	}

	public final void syncCategory(int categoryId) {
		// Finds the page whose category has this id, using the shared index. An unknown id reloads
		// nothing, but the sync event is still tracked.
		for (int i = 0; i < categories.size(); i++) {
			BookCategory category = ((BookCategory) categories.get(i));
			if (category.id == categoryId) {
				// The page of that category reloads its books and closes its pull header.
				if ((dragSpace.getChildAt(i) instanceof BookCaseThumbView)) {
					((BookCaseThumbView) dragSpace.getChildAt(i)).clearBooks();
				} else {
					((BookCaseListView) dragSpace.getChildAt(i)).clearBooks();
				}
				break;
			}
		}

		activity.trackEvent("", "", "", "SyncBookCase",
				String.valueOf(categoryId), activity.application.source);
	}

	// 同步完成后记录同步时间并通知对应分类视图
	public final void onCategorySynced(int categoryId) {
		// Id -1 means a full sync: every category is stamped with the current time and saved under
		// "SettingAutoSyncBookCaseLastTime" plus its id. Both branches build the same key, since
		// -1 concatenates to "-1". Other ids are not stamped here; only their page reloads.
		if (categoryId == -1) {
			for (int i = 0; i < categories.size(); i++) {
				BookCategory category = (BookCategory) categories.get(i);
				category.lastUpdateTime = System.currentTimeMillis();
				if (category.id == -1) {
					SettingsStore.setValue(activity.getDataAccess(),
							"SettingAutoSyncBookCaseLastTime-1",
							String.valueOf(category.lastUpdateTime));
				} else {
					SettingsStore.setValue(activity.getDataAccess(),
							"SettingAutoSyncBookCaseLastTime" + category.id,
							String.valueOf(category.lastUpdateTime));
				}
			}
		}
		// After a full sync only the recent-reading page (id -1) reloads; otherwise the page of
		// the given category does.
		for (int i = 0; i < categories.size(); i++) {
			BookCategory category = (BookCategory) categories.get(i);
			if (category.id == categoryId) {
				View view = dragSpace.getChildAt(i);
				if (view instanceof BookCaseThumbView) {
					((BookCaseThumbView) view).clearBooks();
				} else {
					((BookCaseListView) view).clearBooks();
				}
				break;
			}
		}
	}

	// 右键相关处理函数
	public final void handleContextMenuItem(MenuItem item) {
		// Group 2 menus come from an expandable list, whose packed position gives the group index;
		// group 3 menus come from an adapter view position. In both, item 1 adds a category, 2
		// renames it and 3 deletes it, and any other group or item is ignored.
		if (item.getGroupId() == 2) {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
					.getMenuInfo();
			int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			BookCategory category = (BookCategory) categories
					.get(groupPosition);
			if (item.getItemId() == 1) {
				showAddCategoryDialog();
			} else if (item.getItemId() == 2) {
				showRenameCategoryDialog(category);
			} else if (item.getItemId() == 3) {
				showDeleteCategoryDialog(category);
			}
		} else if (item.getGroupId() == 3) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			BookCategory category = (BookCategory) categories
					.get(info.position);
			if (item.getItemId() == 1) {
				showAddCategoryDialog();
			} else if (item.getItemId() == 2) {
				showRenameCategoryDialog(category);
			} else if (item.getItemId() == 3) {
				showDeleteCategoryDialog(category);
			}
		}
	}

	// 重置滚动到起始位置
	public final void resetScrollToStart() {
        // The panel is closed before going to tab 0. ScrollResetRunnable then runs 100 ms later on
        // the handler.
        exitSearchMode();
        dragSpace.selectTab(0);
        handler.postDelayed(new ScrollResetRunnable(this), 100L);
	}

	// 搜索处理函数
	public final void searchBooks(String keyword) {
		// A non-empty keyword is searched on a new thread. An empty or null one sends message 15
		// with arg1 = 1 straight to the handler.
		if (keyword != null && keyword.length() > 0) {
            Thread thread = new Thread(new SearchRunnable(this, keyword));
            thread.start();
		} else {
			Message msg = new Message();
			msg.what = 15;
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	}

	public final void setSearchMode(boolean isSearchMode) {
		// Acts only when extendView reports its scroll finished and not expanded. The same fold()
		// call opens the panel here and closes it in exitSearchMode.
		if (extendView.isScrollFinished() && !extendView.isExpanded()) {
			extendView.fold();
			// While the panel is open, dragging cannot change pages. On the web screen the current
			// page also loses its pull-to-refresh.
			dragSpace.disableDrag();
			buttonBg.setPadding(activity.dpToPx(10.0F),
					activity.dpToPx(5.0F), activity.dpToPx(10.0F),
					activity.dpToPx(5.0F));
			selectedBooks = new ArrayList();
			categoryScroller.setVisibility(View.GONE);
			if (displayScreen == 0) {
				View view = dragSpace.getCurrentView();
				if ((view instanceof BookCaseThumbView)) {
					BookCaseThumbView shelf = (BookCaseThumbView) view;
					shelf.setPullEnabled(false);
				} else if ((view instanceof BookCaseListView)) {
					BookCaseListView view1 = (BookCaseListView) view;
					view1.setPullToRefreshEnabled(false);
				}
			}
			// True shows the search box; false shows the edit buttons with a highlighted button
			// background.
			if (isSearchMode) {
				searchPanel.setVisibility(View.VISIBLE);
				editPanel.setVisibility(View.GONE);
				buttonBg.setBackgroundResource(R.drawable.topbg);
				searchButton
						.setBackgroundResource(R.drawable.v3_icon_search_active);
			} else {
				searchPanel.setVisibility(View.GONE);
				editPanel.setVisibility(View.VISIBLE);
				buttonBg.setBackgroundResource(R.drawable.booksview_button_selected_bg);
				buttonBg.setPadding(activity.dpToPx(10.0F),
						activity.dpToPx(5.0F), activity.dpToPx(10.0F),
						activity.dpToPx(5.0F));
			}
			// Every page goes back to its full book list.
			refreshItemViews();
		}
	}

	public final void exitSearchMode() {
		// Acts only when the panel is expanded and idle. It hides the keyboard, restores the top
		// bar, re-enables dragging and the category tabs, and clears the search text.
		if (extendView.isScrollFinished() && extendView.isExpanded()) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService("input_method");
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			searchButton
					.setBackgroundResource(R.drawable.v3_icon_search_xml);
			buttonBg.setBackgroundResource(R.drawable.topbg);
			buttonBg.setPadding(activity.dpToPx(10.0F), activity.dpToPx(5.0F),
					activity.dpToPx(10.0F), activity.dpToPx(5.0F));
			extendView.fold();
			dragSpace.enableDrag();
			// The select-all label is reset for the next time the edit panel opens.
			selectAllButton.setText("全选");
			categoryScroller.setVisibility(View.VISIBLE);
			searchEdit.setText("");
			refreshItemViews();
			// Pull-to-refresh comes back only on the current web page, mirroring setSearchMode.
			if (displayScreen == 0) {
				View view = dragSpace.getCurrentView();
				if ((view instanceof BookCaseThumbView)) {
					BookCaseThumbView shelf = (BookCaseThumbView) view;
					shelf.setPullEnabled(true);
				} else if ((view instanceof BookCaseListView)) {
					BookCaseListView view1 = (BookCaseListView) view;
					view1.setPullToRefreshEnabled(true);
				}
			}
		}
	}

	public final boolean isEditPanelShowing() {
		return extendView.isExpanded() && editPanel.getVisibility() == View.VISIBLE;
	}

	/**
	 * Lets helper classes such as ReloadViewsRunnable reach the private rebuildViews.
	 */
	static void rebuildViewsOf(BookshelfView shelf) {
		shelf.rebuildViews();
	}

	public final void refreshItemViews() {
		// Thumbnail pages call showAllBooks and list pages call resetShownBooks, so any search
		// result is dropped.
		for (int i = 0; i < dragSpace.getChildCount(); i++) {
			View view = dragSpace.getChildAt(i);
			if (view instanceof BookCaseThumbView) {
				((BookCaseThumbView) view).showAllBooks();
			} else if (view instanceof BookCaseListView) {
				((BookCaseListView) view).resetShownBooks();
			}
		}
	}

	public final void reloadCategories() {
		int i = 0;
		sortField = SettingsStore.getValue(activity.getDataAccess(),
				"SettingSortField", "");
		// A non-numeric stored value makes parseInt throw.
		listType = Integer.parseInt(SettingsStore.getValue(activity.getDataAccess(),
				"SettingListType", "1"));
		if (displayScreen == 0) {
			qdPanel.setVisibility(View.VISIBLE);
			localPanel.setVisibility(View.GONE);
			// Saves the web screen as the last screen shown.
			SettingsStore.setValue(activity.getDataAccess(),
					"SettingMainScreen", String.valueOf(displayScreen));
			categories = new ArrayList();
			BookCategory recent = new BookCategory();
			recent.id = -1;
			recent.name = "最近阅读";
			// The five fixed web shelves have ids -1 to 3. Each one's last sync time is read from
			// its own setting and is 0 if it was never synced.
			recent.lastUpdateTime = Long.valueOf(SettingsStore.getValue(activity.getDataAccess(),
					"SettingAutoSyncBookCaseLastTime-1", "0"));
			categories.add(recent);
			BookCategory vipShelf = new BookCategory();
			vipShelf.id = 0;
			vipShelf.name = "VIP书架";
			vipShelf.lastUpdateTime = Long.valueOf(SettingsStore.getValue(activity.getDataAccess(),
					"SettingAutoSyncBookCaseLastTime0", "0"));
			categories.add(vipShelf);
			BookCategory shelf1 = new BookCategory();
			shelf1.id = 1;
			shelf1.name = "书架1";
			shelf1.lastUpdateTime = Long.valueOf(SettingsStore.getValue(activity.getDataAccess(),
					"SettingAutoSyncBookCaseLastTime1", "0"));
			categories.add(shelf1);
			BookCategory shelf2 = new BookCategory();
			shelf2.id = 2;
			shelf2.name = "书架2";
			shelf2.lastUpdateTime = Long.valueOf(SettingsStore.getValue(activity.getDataAccess(),
					"SettingAutoSyncBookCaseLastTime2", "0"));
			categories.add(shelf2);
			BookCategory shelf3 = new BookCategory();
			shelf3.id = 3;
			shelf3.name = "书架3";
			shelf3.lastUpdateTime = Long.valueOf(SettingsStore.getValue(activity.getDataAccess(),
					"SettingAutoSyncBookCaseLastTime3", "0"));
			categories.add(shelf3);
			// 最近阅读未同步过时取其余书架中最早的同步时间
			if (recent.lastUpdateTime == 0L) {
				// For example, times of 500, 700, 300 and 900 give the recent shelf 300. Any shelf
				// never synced makes it 0.
				recent.lastUpdateTime = Math.min(Math.min(vipShelf.lastUpdateTime, shelf1.lastUpdateTime),
						Math.min(shelf2.lastUpdateTime, shelf3.lastUpdateTime));
			}
			bookCaseStore = new SettingsStore2(activity);
			String names = bookCaseStore.getCategoryNames(activity.application.getCurrentUserId());
			if (names != null && !"".equals(names)) {
				// User-named shelves follow as ids 4 and up in stored order. For example, "A,B"
				// gives id 4 "A" and id 5 "B". Their last sync time is not read from settings.
				String[] nameArray = names.split(",");
				for (; i < nameArray.length; i++) {
					BookCategory category = new BookCategory();
					category.id = i + 4;
					category.name = nameArray[i];
					categories.add(category);
				}
			}
		} else {
			qdPanel.setVisibility(View.GONE);
			localPanel.setVisibility(View.VISIBLE);
			// The local screen uses the database categories, with a "全部" entry of id 0 put in
			// front as index 0.
			categories = activity.getDataAccess().getCategories();
			BookCategory all = new BookCategory();
			all.id = 0;
			all.name = "全部";
			categories.add(0, all);
		}
		cachedBooks = null;
		// The views are rebuilt from a posted runnable rather than inside this call.
		handler.post(new ReloadViewsRunnable(this));
	}

	// 显示\隐藏控件(切换网络书架与本地书架视图)
	static void switchToLocalShelf(BookshelfView shelf) {
		// mainScreen, displayScreen and the saved "SettingMainScreen" are set together before the
		// categories are rebuilt.
		shelf.activity.mainScreen = 1;
		shelf.displayScreen = 1;
		SettingsStore.setValue(shelf.activity.getDataAccess(),
				"SettingMainScreen", String.valueOf(shelf.displayScreen));
		shelf.reloadCategories();
	}

	static void switchToWebShelf(BookshelfView shelf) {
		// Mirrors switchToLocalShelf for the web screen.
		shelf.activity.mainScreen = 0;
		shelf.displayScreen = 0;
		SettingsStore.setValue(shelf.activity.getDataAccess(),
				"SettingMainScreen", String.valueOf(shelf.displayScreen));
		shelf.reloadCategories();
	}

	private void rebuildViews() {
		// Every tab and page is rebuilt from scratch. An out-of-range current index is clamped
		// first, because the category count may have shrunk.
		categoryBar.removeAllViews();
		dragSpace.removeAllViews();

		if (dragSpace.getCurrentIndex() > (categories.size() - 1)) {
			dragSpace.clampCurrentIndex();
		}

		// The local screen starts with an invisible zero-width tab tagged -999, so its real tabs
		// sit one place to the right, which highlightTab makes up for.
		if (displayScreen == 1) {
			TextView button = (TextView) inflater.inflate(
					R.layout.booksview_titleitem, null);
			button.setText("");
			button.setTag(Integer.valueOf(-999));
			button.setWidth(0);
			button.setOnClickListener(clickListener);
			categoryBar.addView(button);
		}

		for (int i = 0; i < categories.size(); i++) {
			BookCategory category = (BookCategory) categories.get(i);
			TextView button = (TextView) inflater.inflate(
					R.layout.booksview_titleitem, null);
			button.setText(category.name);
			// A tab's tag is its category index, which is also its page index.
			button.setTag(i);
			button.setOnClickListener(clickListener);
			button.setOnLongClickListener(longClickListener);
			button.setOnCreateContextMenuListener(longClickListener);
			categoryBar.addView(button);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);

			// listType 0 builds thumbnail pages and anything else builds list pages. Only the
			// current page loads its books now; the top button shows the icon of the other form.
			if (listType == 0) {
				BookCaseThumbView shelf = new BookCaseThumbView(activity, this,
						category);
				dragSpace.addView(shelf, params);
				if (i == dragSpace.getCurrentIndex()) {
					shelf.loadBooks();
				}
				topButton
						.setBackgroundResource(R.drawable.v3_icon_list_xml);
			} else {
				BookCaseListView shelf = new BookCaseListView(activity, this,
						category);
				dragSpace.addView(shelf, params);
				if (i == dragSpace.getCurrentIndex()) {
					shelf.refreshBooks();
				}
				topButton
						.setBackgroundResource(R.drawable.v3_icon_thumb_xml);
			}
		}

		circle.setPageCount(categories.size());
		highlightTab(dragSpace.getCurrentIndex());

		// Download, update notify and sync apply only to the web screen; move, sort manager and
		// import apply only to the local screen.
		if (displayScreen == 0) {
			downloadButton.setVisibility(View.VISIBLE);
			updateNoticeButton.setVisibility(View.VISIBLE);
			moveButton.setVisibility(View.GONE);
			sortManagerButton.setVisibility(View.GONE);
			importButton.setVisibility(View.GONE);
			syncButton.setVisibility(View.VISIBLE);
		} else {
			downloadButton.setVisibility(View.GONE);
			updateNoticeButton.setVisibility(View.GONE);
			sortManagerButton.setVisibility(View.VISIBLE);
			moveButton.setVisibility(View.VISIBLE);
			importButton.setVisibility(View.VISIBLE);
			syncButton.setVisibility(View.GONE);
		}
		
		refreshItemViews();
		
		// A panel left open from before the rebuild is closed.
		if (extendView.isExpanded())
			exitSearchMode();
	}

	// 高亮当前显示的TAB(index=0~n)
	private void highlightTab(int index) {
		// Skips the placeholder tab on the local screen, so page 0 maps to tab 1.
		if (displayScreen == 1) {
			index += 1;
		}

		for (int i = 0; i < categoryBar.getChildCount(); i++) {
			TextView button = (TextView) categoryBar.getChildAt(i);
			if (i == index) {
				button.setTextColor(Color.BLACK);
				button.setEnabled(false);
				// The chosen tab is scrolled into view with 100 px to its left. For example, a tab
				// at left 250 scrolls to 150, and one at left 60 scrolls to 0.
				int scrollX = button.getLeft() - 100;
				if (scrollX < 0)
					scrollX = 0;
				categoryScroller.smoothScrollTo(scrollX, 0);
			} else {
				button.setTextColor(Color.WHITE);
				button.setEnabled(true);
			}
		}
	}

	static void highlightTabOf(BookshelfView shelf, int index) {
		shelf.highlightTab(index);
	}

	// 滚动到指定索引分页
	public final void scrollSpaceTo(int index) {
		// An index at or past the category count is ignored.
		if (categories.size() > index) {
			dragSpace.selectTab(index);
		}
	}

	public final void toggleListType() {
		if (listType == 0) {
			listType = 1;
		} else {
			listType = 0;
		}
		// The choice is saved and the pages are rebuilt in place; the category list is kept.
		SettingsStore.setValue(activity.getDataAccess(),
				"SettingListType", String.valueOf(listType));
		rebuildViews();
	}

	public final void showAddCategoryDialog() {
		// Nothing is shown once the activity is finishing; every dialog method here checks this.
		if (!activity.isFinishing()) {
			EditText categoryEdit = new EditText(activity);
			CreateCategoryListener listener = new CreateCategoryListener(this, categoryEdit);
			new AlertDialog.Builder(activity).setTitle("请输入类别名称")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(categoryEdit)
					.setPositiveButton("确定", listener)
					.setNegativeButton("取消", null).show();
		}
	}

	private void showRenameCategoryDialog(BookCategory oldCategory) {
		if (!activity.isFinishing()) {
			String name = oldCategory.name;
			EditText categoryEdit = new EditText(activity);
			categoryEdit.setText(name);
			RenameCategoryListener listener = new RenameCategoryListener(this,
					categoryEdit, oldCategory);
			new AlertDialog.Builder(activity).setTitle("请输入类别名称")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(categoryEdit)
					.setPositiveButton("确定", listener)
					.setNegativeButton("取消", null).show();
		}
	}

	public final void showDeleteCategoryDialog(BookCategory category) {
		if (!activity.isFinishing()) {
			DeleteCategoryListener listener = new DeleteCategoryListener(this,
					category);
			activity.showConfirmDialog("删除当前分类", "真的要删除分类“"
					+ category.name + "”吗？", listener);
		}
	}

	public final void showRenameBookDialog(BookItem book) {
		if (!activity.isFinishing()) {
			String name = book.bookName;
			EditText bookEdit = new EditText(activity);
			bookEdit.setText(name);
			NoteEditClickListener listener = new NoteEditClickListener(this, book,
					bookEdit);
			new AlertDialog.Builder(activity).setTitle("请输入书名")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(bookEdit)
					.setPositiveButton("确定", listener)
					.setNegativeButton("取消", null).show();
		}
	}

	public final void showDeleteBookDialog(BookItem book) {
		if (!activity.isFinishing()) {
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(1);
			layout.setPadding(10, 10, 10, 10);
			TextView bookLabel = new TextView(activity);
			bookLabel.setText("真的要删除这本书吗？");
			bookLabel.setTextSize(18F);
			layout.addView(bookLabel);
			CheckBox clearBox = new CheckBox(activity);
			// The checkbox follows the book's type: a "qd" book offers removal from the website
			// shelf, and any other book offers deleting its local file. The listener receives the
			// box so it can read the choice on confirm.
			if (book.bookType.equalsIgnoreCase("qd")) {
				clearBox.setText("同时从网站书架中删除");
				layout.addView(clearBox);
			} else {
				clearBox.setText("同时删除本地文件");
				layout.addView(clearBox);
			}
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					activity);
			builder.setTitle("删除书籍");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			DeleteBookClickListener2 listener = new DeleteBookClickListener2(this,
					clearBox, book);
			builder.setView(layout);
			builder.setPositiveButton("确认", listener);
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	private void showMessageDialog(String message) {
		if (!activity.isFinishing()) {
			new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(message).setPositiveButton("确认", null).show();
		}
	}

	public final void refreshNoticeAd() {
		if (noticeAd != null) {
			noticeAd.loadAd();
		}
	}

	public final void downloadSelectedBooks() {
		if (selectedBooks.size() > 0) {
			// The ids and names are filled in the same order, so entry i of each describes the
			// same selected book. With nothing selected, only a message is shown.
			int[] bookIds = new int[selectedBooks.size()];
			String[] bookNames = new String[selectedBooks.size()];
			for (int i = 0; i < selectedBooks.size(); i++) {
				BookItem book = (BookItem) selectedBooks.get(i);
				bookIds[i] = book.bookId;
				bookNames[i] = book.bookName;
			}
			activity.downloadManager.batchUpdate(bookIds, bookNames);
			return;
		}
		showMessageDialog(getResources().getString(
				R.string.qingxuanzeninyaogengxindeshuji));
	}

	public final void showSortDialog() {
		int i = 0;
		if (!activity.isFinishing()) {
			// Page 0 is refused with a message; its text names the recent-reading shelf.
			if (dragSpace.getCurrentIndex() > 0) {
				String names[] = { "按示例网站书架顺序", "按最后阅读时间", "按最后更新时间",
						"按书名(正序A-Z)", "按书名(倒序Z-A)", "按作者名(正序A-Z)", "按作者名(倒序Z-A)" };
				String fields[] = { "", "LastReadTime desc", "LocalLastChapterTime desc",
						"BookNamePinyin", "BookNamePinyin desc", "AuthorPinyin", "AuthorPinyin desc" };
				if (sortField == null || sortField.length() == 0) {
					sortField = "";
				}
				int selectedIndex = 0;
				// The current sortField is matched case-insensitively to preselect its row. For
				// example, "AuthorPinyin desc" selects row 6, and an unmatched value selects row
				// 0.
				for (; i < fields.length; i++) {
					if (sortField.equalsIgnoreCase(fields[i])) {
						selectedIndex = i;
					}
				}
				SortOrderClickListener listener = new SortOrderClickListener(this, fields);
				new AlertDialog.Builder(activity).setTitle("书架排序")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(names, selectedIndex, listener)
						.setNegativeButton("取消", null).show();
				return;
			}
			showMessageDialog("排序功能只针对VIP书架,书架1,书架2,书架3有效，最近阅读无法排序");
		}
	}

    public final void showAutoSyncDialog() {
		if (!activity.isFinishing()) {
			String names[] = {"每次启动获取", "4小时获取一次", "8小时获取一次", "24小时获取一次", "不自动获取" };
			// The values are hours. 87600 hours is 3650 days, and its label means no automatic
			// fetch.
			String values[] = {"0", "4", "8", "24", "87600"};
			AutoSyncDelayClickListener listener = new AutoSyncDelayClickListener(this, values, names);
			// This dialog defaults to "24", while BookCaseListView.autoSyncIfDue defaults to "4".
			// A value outside the list preselects row 0.
			String currentValue = SettingsStore.getValue(activity.getDataAccess(), "SettingAutoSyncBookCaseDelay", "24");
			int selectedIndex = 0;
            if (!currentValue.equalsIgnoreCase("0")) {
                if (currentValue.equalsIgnoreCase("4")) {
                    selectedIndex = 1;
                } else if (currentValue.equalsIgnoreCase("8")) {
                    selectedIndex = 2;
                } else if (currentValue.equalsIgnoreCase("24")) {
                    selectedIndex = 3;
                } else if (currentValue.equalsIgnoreCase("87600")) {
                    selectedIndex = 4;
                }
            }
            new android.app.AlertDialog.Builder(activity).setTitle("自动获取更新设置").setIcon(android.R.drawable.ic_dialog_info)
                    .setSingleChoiceItems(names, selectedIndex, listener).setNegativeButton("取消", null).show();
		}
	}

	public final void showMoveBookDialog(BookItem book) {
		if (!activity.isFinishing()) {
			// This local list comes from the database, not from the field, so it has no "全部"
			// entry. Row 0 is preselected.
			ArrayList categories = activity.getDataAccess().getCategories();
			String categoryNames[] = new String[categories.size()];
			for (int i = 0; i < categories.size(); i++) {
				BookCategory category = (BookCategory) categories.get(i);
				categoryNames[i] = category.name;
			}

			ChoiceClickListener listener = new ChoiceClickListener(this, categories,
					book);
			new AlertDialog.Builder(activity).setTitle("请选择分类")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(categoryNames, 0, listener)
					.setNegativeButton("取消", null).show();
		}
	}

	// 获取指定索引的书籍列表
	public final ArrayList getItemBookList(int index) {
		// getChildAt returns null past the last page, which falls through to null here. A list
		// page returns shownBooks, which may be a substituted list rather than allBooks.
		View view = dragSpace.getChildAt(index);
		if (view instanceof BookCaseThumbView) {
			BookCaseThumbView shelf = (BookCaseThumbView) view;
			return shelf.allBooks;
		} else if (view instanceof BookCaseListView) {
			BookCaseListView listView = (BookCaseListView) view;
			return listView.shownBooks;
		} else {
			return null;
		}
	}

	public final void showMoveSelectedDialog() {
		// An empty selection only shows a message.
		if (selectedBooks.size() > 0) {
			ArrayList categories = activity.getDataAccess().getCategories();
			String categoryNames[] = new String[categories.size()];
			for (int i = 0; i < categories.size(); i++) {
				BookCategory category = (BookCategory) categories.get(i);
				categoryNames[i] = category.name;
			}

			MoveBooksClickListener listener = new MoveBooksClickListener(this,
					categories);
			if (!activity.isFinishing()) {
				new AlertDialog.Builder(activity).setTitle("请选择分类")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(categoryNames, 0, listener)
						.setNegativeButton("取消", null).show();
			}
		} else {
			showMessageDialog(getResources().getString(
					R.string.qingxuanzeninyaoyidongdeshuji));
		}
	}

	public final void showUpdateNoticeDialog() {
		// An empty selection only shows a message. The listener gets the choice between setting
		// and cancelling update notices.
		if (selectedBooks.size() <= 0) {
			showMessageDialog("请选择您要操作的书籍");
		} else {
			UpdateNotifyClickListener listener = new UpdateNotifyClickListener(this);
			if (!activity.isFinishing()) {
				CharSequence options[] = { "设置更新提醒", "取消更新提醒" };
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						activity);
				builder.setTitle("更新提醒");
				builder.setItems(options, listener);
				builder.show();
			}
		}
	}

	public final void confirmDeleteBooks() {
		if (selectedBooks.size() <= 0) {
			showMessageDialog(getResources().getString(
					R.string.qingxuanzeyaoshanchudeshuji));
		} else {
			if (!activity.isFinishing()) {
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(1);
				layout.setPadding(10, 10, 10, 10);
				TextView bookLabel = new TextView(activity);
				bookLabel.setText((new StringBuilder()).append("是否删除选中的")
						.append(selectedBooks.size()).append("本书").toString());
				bookLabel.setTextSize(18F);
				layout.addView(bookLabel);
				CheckBox clearBox = new CheckBox(activity);
				// Unlike the single-book dialog, the checkbox text here follows the screen rather
				// than each book's type.
				if (displayScreen == 0) {
					clearBox.setText("同时从网站书架中删除");
				} else {
					clearBox.setText("同时删除本地文件");
				}
				layout.addView(clearBox);
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						activity);
				builder.setTitle("删除书籍");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				DeleteBooksClickListener listener = new DeleteBooksClickListener(this,
						clearBox);
				builder.setView(layout);
				builder.setPositiveButton("确认", listener);
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		}
	}

	public final void openFileBrowser(int categoryId) {
		Intent intent = new Intent(activity, FileBrowserActivity.class);
		intent.putExtra("categoryId", categoryId);
		// Request code 7 marks the result for the activity; the chosen category travels as
		// "categoryId".
		activity.startActivityForResult(intent, 7);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back closes an open panel first and only otherwise asks to exit. Other keys return false
		// so they get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (extendView.isExpanded()) {
				exitSearchMode();
			} else {
				activity.confirmExit();
			}
		} else {
			result = false;
		}
		return result;
	}

	public final void unsetFirstCategory() {
		BookCategory category;
		// On the local screen the "全部" entry also has id 0, so its page is the one reloaded there.
		// If no category has id 0, nothing happens.
		int i = 0;
		while (i < categories.size()) {
			category = (BookCategory) categories.get(i);
			// Category id 0 is the VIP shelf on the web screen. Its page reloads its books once,
			// then the search stops.
			if (category.id == 0) {
				if ((dragSpace.getChildAt(i) instanceof BookCaseThumbView)) {
					((BookCaseThumbView) dragSpace.getChildAt(i)).clearBooks();
				} else {
					((BookCaseListView) dragSpace.getChildAt(i)).clearBooks();
				}
				break;
			}
			i++;
		}
	}

	/** Id of the book whose download the service reported finished last. */
	public int lastDownloadedId;

	/** Pages query their books again, e.g. after an update check or a finished download. */
	public final void refreshList() {
		// Every page, shown or not, re-queries its books from page 0.
		for (int i = 0; i < dragSpace.getChildCount(); i++) {
			View view = dragSpace.getChildAt(i);
			if (view instanceof BookCaseThumbView) {
				((BookCaseThumbView) view).clearBooks();
			} else if (view instanceof BookCaseListView) {
				((BookCaseListView) view).clearBooks();
			}
		}
	}

	public final void reloadBooks() {
		refreshList();
	}

	public final void addBook() {
		refreshList();
	}

	/** Drops the finished book from the download list and redraws the rows. */
	public final void removeDownload(int bookId) {
		if (bookList != null) {
			// Walks backwards so that removing an entry never shifts an index not yet visited.
			// Every task with the id is removed.
			for (int i = bookList.size() - 1; i >= 0; i--) {
				if (((com.jaltelio.QDReader.service.remote.DownloadTask) bookList.get(i)).bookId == bookId) {
					bookList.remove(i);
				}
			}
		}
		updateProgress(0);
	}

	/** Redraws the rows, whose progress bars read the download list. */
	public final void updateProgress(int progress) {
		// Only pages that already have an adapter are redrawn.
		for (int i = 0; i < dragSpace.getChildCount(); i++) {
			View view = dragSpace.getChildAt(i);
			if (view instanceof BookCaseThumbView && ((BookCaseThumbView) view).adapter != null) {
				((BookCaseThumbView) view).adapter.notifyDataSetChanged();
			} else if (view instanceof BookCaseListView && ((BookCaseListView) view).adapter != null) {
				((BookCaseListView) view).adapter.notifyDataSetChanged();
			}
		}
	}

	/** On leaving: waits for a running sync and lets go of the pages. */
	public final void release() {
		// The sync thread is waited for before the pages are dropped.
		waitForSync();
		cachedBooks = null;
		dragSpace.removeAllViews();
	}

	public final void waitForSync() {
		// join blocks the calling thread until the sync ends. An interrupt is caught and printed,
		// and the wait is not retried.
		if (syncThread != null && syncThread.isAlive()) {
			try {
				syncThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
