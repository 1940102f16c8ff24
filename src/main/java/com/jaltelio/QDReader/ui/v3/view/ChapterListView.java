/*
 * Shows a book's chapter directory or its bookmarks in one shared ListView, with two title tabs to
 * switch between them. showDirectory and showBookmarks each install their own adapter and
 * item-click listener and toggle an empty-text view. For txt books, showDirectory also rebuilds
 * the chapter titles, either at once from stored data or on a LoadTask thread behind a progress
 * dialog. Deleting bookmarks goes through a confirmation dialog, and a gesture detector sees every
 * touch before the children do.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.html.chapter.ChapterListener;
import com.jaltelio.QDReader.model.BookmarkEntry;
import com.jaltelio.QDReader.model.BookmarkItem;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.util.DialogUtil;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.List;

public final class ChapterListView extends LinearLayout {
	ProgressDialog loadingDialog;
	ChapterListAdapter directoryAdapter;
	String bookId;
	/**
	 * Chapter records from loadChapterList; refreshItems puts their titles into items in the same
	 * order.
	 */
	ArrayList bookmarkItems;
	Thread loadThread;
	/**
	 * The chapter the directory scrolls to; showDirectory sets it.
	 */
	public int selectedPosition;
	BookmarkAdapter listAdapter;
	Handler handler;
	ChapterListener chapterCallback;
	TextReadActivity activity;
	List items;
	LayoutInflater inflater;
	public ListView listView;
	public TextView emptyView;
	TextView dirTab;
	TextView bookmarkTab;
	/**
	 * Set once in the constructor and never cleared.
	 */
	public boolean isTxt;
	private GestureDetector gestureDetector;

	/**
	 * items is replaced by a new list rather than cleared, and the directory adapter is told only
	 * once all titles are in; an empty chapter list leaves items empty.
	 */
	private void refreshItems() {
		this.bookmarkItems = this.activity.getDataAccess().loadChapterList(this.activity.bookId);
		this.items = new ArrayList();

		for(int i = 0; i < this.bookmarkItems.size(); ++i) {
			this.items.add(((BookmarkItem)this.bookmarkItems.get(i)).title);
		}

		this.directoryAdapter.notifyDataSetChanged();
	}

	private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
		// No dialog is shown while the activity is finishing; the cancel button has no listener
		// and only closes the dialog.
		if(!this.activity.isFinishing()) {
			(new AlertDialog.Builder(this.activity)).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setMessage(message).setPositiveButton("确认", listener).setNegativeButton("取消", null).show();
		}

	}

	private void switchTab(boolean showDirectory) {
		// The shown tab is disabled so it takes no taps, and the other is enabled so the user can
		// switch back.
		if(showDirectory) {
			this.dirTab.setEnabled(false);
			this.bookmarkTab.setEnabled(true);
		} else {
			this.dirTab.setEnabled(true);
			this.bookmarkTab.setEnabled(false);
		}

	}

	/**
	 * The context must be a TextReadActivity, or the cast fails. A book counts as txt when its
	 * type is "txt" in any letter case.
	 */
	public ChapterListView(Context context, List list) {
		super(context);
		this.handler = new AutoChapterHandler(this);
		this.chapterCallback = new ResultMessageSender(this);
		this.activity = (TextReadActivity)context;
		this.items = list;
		this.setClickable(true);
		this.inflater = LayoutInflater.from(this.activity);
		LinearLayout layout = (LinearLayout)this.inflater.inflate(R.layout.v3_bookdirectory, null);
		// -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
		this.addView(layout, -1, -1);
		this.listView = (ListView)layout.findViewById(R.id.bookdirectorylist);
		this.emptyView = (TextView)layout.findViewById(R.id.txtEmpty);
		this.dirTab = (TextView)layout.findViewById(R.id.v3_bookdirectory_title_dir);
		this.bookmarkTab = (TextView)layout.findViewById(R.id.v3_bookdirectory_title_bookmark);
		DirectoryTitleClickListener titleClickListener = new DirectoryTitleClickListener(this);
		this.dirTab.setOnClickListener(titleClickListener);
		this.bookmarkTab.setOnClickListener(titleClickListener);
		if(this.activity.book.bookType.equalsIgnoreCase("txt")) {
			this.isTxt = true;
		}

		this.gestureDetector = new GestureDetector(new BookDirectoryGestureListener(this));
	}

	public final void showBookmarks() {
		this.switchTab(false);
		// Entries are reloaded and a new adapter built on each call, so the list reflects what is
		// stored at that moment.
		ArrayList entryList = this.activity.getDataAccess().getBookmarkEntries(this.activity.bookId);
		BookmarkEntry[] entries = new BookmarkEntry[entryList.size()];

		for(int i = 0; i < entryList.size(); ++i) {
			entries[i] = (BookmarkEntry)entryList.get(i);
		}

		this.listAdapter = new BookmarkAdapter(this, this.activity, entries);
		this.listView.setAdapter(this.listAdapter);
		// Both listeners are set again because the directory tab installs its own click listener
		// on the same ListView.
		this.listView.setOnItemClickListener(new ItemClickListener(this));
		this.listView.setOnCreateContextMenuListener(new BookmarkContextMenuListener(this));
		if(this.listAdapter.getCount() <= 0) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setText("暂无书签");
			this.listView.setVisibility(View.GONE);
		} else {
			this.emptyView.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Only txt books rebuild items here. With cacheState 0 the work runs on a thread behind a
	 * non-cancelable progress dialog. items is emptied first, so the list stays blank until that
	 * work finishes.
	 */
	public final void showDirectory(int position) {
		this.switchTab(true);
		this.selectedPosition = position;
		this.bookId = this.activity.getRandomMingju();
		// The directory adapter is created once and reused on later calls.
		if(this.directoryAdapter == null) {
			this.directoryAdapter = new ChapterListAdapter(this);
		}

		this.listView.setAdapter(this.directoryAdapter);
		this.listView.setOnItemClickListener(new BookmarkItemClickListener(this));
		if(this.isTxt) {
			if(this.activity.book.cacheState == 0) {
				// An earlier loading dialog is dismissed first, so loadingDialog only ever holds
				// one.
				if(this.loadingDialog != null) {
					DialogUtil.dismissDialog(this.loadingDialog);
					this.loadingDialog = null;
				}

				this.loadingDialog = ProgressDialog.show(this.activity, null, "正在智能断章,请稍候...", true, false);
				this.items = new ArrayList();
				this.loadThread = new Thread(new LoadTask(this));
				this.loadThread.start();
			} else {
				this.refreshItems();
			}
		}

		if(this.directoryAdapter != null) {
			this.directoryAdapter.notifyDataSetChanged();
		}

		if(this.directoryAdapter.getCount() > 0) {
			this.emptyView.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
		} else {
			this.emptyView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		}

		// Scrolls so the selected chapter sits three rows below the top: position 10 selects row
		// 7, and positions 0 to 3 select row 0.
		int offset = this.selectedPosition - 3;
		ListView list = this.listView;
		int selection = offset;
		if(offset < 0) {
			selection = 0;
		}

		list.setSelection(selection);
	}

	public final boolean onItemSelected(MenuItem item) {
		// Groups 3 and 4 are checked separately, not as else-if, and every item is reported as
		// handled since true is always returned.
		if(item.getGroupId() == 3) {
			this.showConfirmDialog("删除当前书签", "真的要删除当前书签吗？", new MenuItemClickListener(this, item));
		}

		if(item.getGroupId() == 4) {
			this.showConfirmDialog("删除所有书签", "真的要删除所有书签吗？", new DeleteAllBookmarksListener(this, item));
		}

		return true;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// a recognized fling cancels the touch for the child views
		if(this.gestureDetector.onTouchEvent(event)) {
			// 3 is ACTION_CANCEL; the changed event still goes on to super below, so the children
			// get a cancel instead of the original action.
			event.setAction(3);
		}

		return super.dispatchTouchEvent(event);
	}
}
