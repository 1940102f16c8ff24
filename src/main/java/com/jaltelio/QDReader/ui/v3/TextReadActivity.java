/*
 * Runs the book reading screen. onCreate looks up the book from the "BookId" intent extra and
 * finishes with a toast if it is missing. Otherwise it puts a ReadPageView in the centre of a
 * SlidingPanel and loads chapters from ChapterDatabase first for "qd" books with a positive id.
 * The left and right side panels are created lazily the first time they are opened. Key, menu,
 * context-item and activity-result events go either to the reader or to the open side panel, and
 * the lifecycle callbacks pause, resume and release the reader.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BookDownloader;
import com.jaltelio.QDReader.ui.v3.view.BookDirectoryView;
import com.jaltelio.QDReader.ui.v3.view.ChapterListView;
import com.jaltelio.QDReader.ui.v3.view.InteractionPanel;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;
import com.jaltelio.QDReader.ui.v3.view.SlidingPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextReadActivity extends BaseActivity {

	public boolean hdMode = false;

	public Handler handler = new Handler();
	public BookItem book;
	public int bookId;
	SlidingPanel toolbar;
	public ReadPageView reader;
	public InteractionPanel actionHandler;
	public ChapterDatabase dataStore;
	public ArrayList chapters;
	ChapterListView chapterListPanel;
	public BookDirectoryView settingsPanel;
	public BookDownloader bookDownloader;

	boolean stopped = false;

	public TextReadActivity() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		// The reader gets the first chance at every key event; the default dispatch only runs when
		// the reader returns false.
		return reader.dispatchKeyEvent(keyevent) ? true : super.dispatchKeyEvent(keyevent);
	}

	public final void goToNextChapter() {
		reader.goToNextChapter();
	}

	public final void showActionMenu() {
		// The panel is built and attached to the right side once, then reused on later opens.
		if (actionHandler == null) {
			actionHandler = new InteractionPanel(this, book.bookId, new TextReadCallback(this));
			toolbar.setRightView(actionHandler);
		}
		toolbar.openRight();
	}

	public final void onProgressChanged(int progress) {
		reader.goToPage(progress);
		// After jumping to the page, settleScroll is called so the page is visible again.
		toolbar.settleScroll();
	}

	public final void goToPrevChapter() {
		reader.goToPrevChapter();
	}

	public final void loadChapters() {
		dataStore = ChapterDatabase.getInstance(this.application, this.book.bookId, this.application.getCurrentUserId());
		this.chapters = dataStore.getAllChapters();
	}

	/**
	 * The parameter shadows the book field: this.book decides which panel is used, and the int is
	 * passed on to showDirectory.
	 */
	public final void showMenuPanel(int book) {
		if (this.book.bookId > 0) {
			if (this.settingsPanel == null) {
				this.settingsPanel = new BookDirectoryView(this);
				this.toolbar.setLeftView(this.settingsPanel);
			}
			this.settingsPanel.showDirectory(book);
		} else {
			// The chapter list is built once from the reader's titles at first open, so later
			// opens show that same list.
			if (this.chapterListPanel == null) {
				List tempChapters = Arrays.asList(this.reader.getChapterTitles());
				this.chapterListPanel = new ChapterListView(this, tempChapters);
				this.toolbar.setLeftView(this.chapterListPanel);
			}
			this.chapterListPanel.showDirectory(book);
		}
		this.toolbar.openLeft();
	}
	
	public final boolean dismissPanels() {
		if (this.settingsPanel != null)
			this.settingsPanel.exitEditMode();
		// Returns settleScroll's result to the caller.
		return this.toolbar.settleScroll();
	}

	// Touches are held back from the page while a side panel is open over it.
	public final boolean isBlocking() {
		return this.toolbar.isLeftOpen() || this.toolbar.isRightOpen();
	}

	public final void scheduleUpdate() {
		// Posting to the handler makes the runnable run in a later message, after the current call
		// such as onCreate has returned.
		this.handler.post(new TextReadRunnable(this));
	}

	public final void setBrightness(Float value) {
		this.reader.setReadProgress(value.floatValue());
	}

	public final void applyColors(int[] values) {
		this.reader.restorePosition(values[0], values[1], values[2]);
		this.toolbar.settleScroll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.reader.handleActivityResult(requestCode, resultCode, data);
		// A result code of 2 and a result code of -1 go to different InteractionPanel entry
		// points; other codes reach only the reader.
		if (resultCode == 2) {
			if (this.actionHandler != null) {
				this.actionHandler.forwardActivityResult(requestCode, resultCode, data);
			}
		} else if (resultCode == -1 && this.actionHandler != null) {
			this.actionHandler.forwardActivityResultToTab(requestCode, resultCode, data);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		this.reader.onConfigurationChanged(config);
		super.onConfigurationChanged(config);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		// The chapter list is checked before the directory view, so it takes the item when both
		// exist and the left side is open.
		if (this.toolbar.isLeftOpen() && this.chapterListPanel != null) {
			result = this.chapterListPanel.onItemSelected(item);
		} else if (this.toolbar.isLeftOpen() && this.settingsPanel != null) {
			result = BookDirectoryView.hasContent();
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// If the book lookup fails, the activity finishes before toolbar and reader are created.
		getWindow().requestFeature(1);
		this.bookId = getIntent().getIntExtra("BookId", -1);
		this.book = getDataAccess().getBook(this.bookId);
		if (this.book == null) {
			this.toastHelper.show(this, "书籍不存在", Toast.LENGTH_SHORT);
			finish();
		} else {
			boolean flag1 = false;
			BookCacheHelper.updateChapterPosition(this.book, getDataAccess());
			// Only books with a positive id and a bookType of "qd" (case ignored) load chapters;
			// for other books dataStore stays null, so onResume and onDestroy skip it.
			if (this.book != null && this.book.bookId > 0 && this.book.bookType.equalsIgnoreCase("qd")) {
				loadChapters();
				if (this.chapters == null) {
					this.toastHelper.show(this, "书籍不存在,请删除书籍后重试", Toast.LENGTH_SHORT);
					finish();
					return;
				} else {
					// An update is scheduled when downloads fall short of the chapter count, e.g.
					// chapterCount 120, downloadedCount 80 gives true.
					if (book.downloadedCount >= book.chapterCount)
						flag1 = false;
					else
						flag1 = true;
				}
			}

			this.toolbar = new SlidingPanel(this);
			setContentView(this.toolbar);
			this.hdMode = SettingsStore.getString(getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
			// The wider panel width is applied only when HD mode is on and 390 dp converts to
			// fewer pixels than the screen width; 0x186 equals 390.
			if (this.hdMode && dpToPx(390F) < getResources().getDisplayMetrics().widthPixels)
				this.toolbar.setPanelWidth(0x186);
			this.reader = new ReadPageView(this);
			this.toolbar.setCenterView(this.reader);
			this.bookDownloader = new BookDownloader(this, new BookDownloadCallback(this));
			// The update is scheduled after the reader and downloader exist, so the posted
			// runnable can use them.
			if (flag1)
				scheduleUpdate();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is added to the menu; the call only taps the reader when no side panel is open,
		// and returning false keeps any options menu from showing.
		if (!this.toolbar.isLeftOpen() && !this.toolbar.isRightOpen())
			this.reader.handleTap();
		return false;
	}

	@Override
	protected void onDestroy() {
		if (reader != null)
			reader.releaseResources();
		if (this.actionHandler != null) {
			this.actionHandler.joinWorkers();
		}

		if (this.dataStore != null) {
			this.dataStore.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Key code 4 pressed while a side panel is open closes the panel and is consumed; any
		// other key, or any key with no panel open, goes to the reader.
		if (!this.toolbar.isLeftOpen() && !this.toolbar.isRightOpen() || keyCode != 4) {
			result = reader.onKeyDown(keyCode, event);
		} else {
			this.toolbar.settleScroll();
			result = true;
		}
		return result;
	}
	
	@Override
	public void onPause() {
		this.reader.pauseReading();
		super.onPause();
	}

	@Override
	public void onResume() {
		// A sign-in meanwhile moves the book's chapter store into the user's folder.
		if (this.dataStore != null)
			dataStore = ChapterDatabase.getInstance(this.application, this.book.bookId, this.application.getCurrentUserId());
		this.reader.resumeReading();
		// The book is read again on every resume, so fields such as download counts reflect
		// changes made while the screen was away.
		this.book = this.getDataAccess().getBook(this.bookId);
		super.onResume();
	}

	@Override
	public void onStop() {
		this.reader.logCloseBook();
		super.onStop();
	}
}
