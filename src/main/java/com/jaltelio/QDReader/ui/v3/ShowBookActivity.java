/*
 * Shows one book as four swipeable pages in a DragableSpace: book info, chapter directory, chapter
 * panel and a fourth extra page, with a row of tab buttons that mirrors the current page. onCreate
 * reads the book id, starting page and a type from the Intent and builds the BookDownloader
 * presenter. It then adds the four pages in a fixed order and loads only the starting page.
 * Opening a chapter either starts TextReadActivity for a book already stored or hands the request
 * to the presenter, which onDestroy releases.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.BookDownloader;
import com.jaltelio.QDReader.ui.view.BookDirectoryView;
import com.jaltelio.QDReader.ui.view.ChapterPanelView;
import com.jaltelio.QDReader.ui.view.DaShangView;
import com.jaltelio.QDReader.ui.view.DragableSpace;
import com.jaltelio.QDReader.ui.view.ShowBookView;
import com.jaltelio.QDReader_C2162767.R;

public class ShowBookActivity extends BaseActivity {
	DragableSpace dragableSpace;
	
	ChapterPanelView panelView;
	ShowBookView infoView;
	BookDirectoryView listView;
	DaShangView extraView;
	
	/**
	 * Starting page from the "ViewIndex" extra, 0 when absent; a value outside 0 to 3 loads no
	 * page and leaves every tab as the layout set it.
	 */
	int viewIndex;
	int bookId;
	/**
	 * From the "type" extra; 999 hides the info page's action area and tip view, and makes
	 * openChapter ignore every request.
	 */
	public int type;
	
	TextView backButton;
	TextView descriptionButton;
	TextView directoryButton;
	TextView forumButton;
	TextView dsButton;
	
	public BookDownloader presenter;
	
	View.OnClickListener clickListener = new ShowBookTabClickListener(this);
	
	/**
	 * The chosen tab is drawn white and disabled, so tapping it again delivers no click; the other
	 * three are black and enabled. For example, index 2 disables only forumButton. Any other index
	 * changes nothing.
	 */
	private void selectTab(int index) {
		if (index == 0) {
			descriptionButton.setEnabled(false);
			directoryButton.setEnabled(true);
			forumButton.setEnabled(true);
			dsButton.setEnabled(true);
			
			descriptionButton.setTextColor(Color.WHITE);
			directoryButton.setTextColor(Color.BLACK);
			forumButton.setTextColor(Color.BLACK);
			dsButton.setTextColor(Color.BLACK);
		} else if (index == 1) {
			descriptionButton.setEnabled(true);
			directoryButton.setEnabled(false);
			forumButton.setEnabled(true);
			dsButton.setEnabled(true);
			
			descriptionButton.setTextColor(Color.BLACK);
			directoryButton.setTextColor(Color.WHITE);
			forumButton.setTextColor(Color.BLACK);
			dsButton.setTextColor(Color.BLACK);
		} else if (index == 2) {
			descriptionButton.setEnabled(true);
			directoryButton.setEnabled(true);
			forumButton.setEnabled(false);
			dsButton.setEnabled(true);
			
			descriptionButton.setTextColor(Color.BLACK);
			directoryButton.setTextColor(Color.BLACK);
			forumButton.setTextColor(Color.WHITE);
			dsButton.setTextColor(Color.BLACK);
		} else if (index == 3) {
			descriptionButton.setEnabled(true);
			directoryButton.setEnabled(true);
			forumButton.setEnabled(true);
			dsButton.setEnabled(false);
			
			descriptionButton.setTextColor(Color.BLACK);
			directoryButton.setTextColor(Color.BLACK);
			forumButton.setTextColor(Color.BLACK);
			dsButton.setTextColor(Color.WHITE);
		}
	}
	
	// Lets the listener classes of this screen switch the highlighted tab.
	static void updateTabs(ShowBookActivity activity, int index) {
		activity.selectTab(index);
	}
	
	/**
	 * Any argument except 1 removes the child at index 3, which is extraView because of the order
	 * onCreate adds pages in, and hides its tab. The count check makes a repeat call harmless:
	 * with 3 children left, nothing happens.
	 */
	public final void removeExtraTab(int i) {
		if (i !=1) {
			if (dragableSpace.getChildCount() >= 4) {
				dragableSpace.removeViewAt(3);
				dsButton.setVisibility(View.GONE);
			}
		}
	}
	
	// Downloads the book's chapters once it is on the cloud shelf.
	public final void startDownload(int id) {
		if (presenter != null) {
			presenter.showChapterListTask(id);
		}
	}
	
	/**
	 * Does nothing until the presenter exists. The download presenter has no tabs of its own, so
	 * the tab is the page of this screen.
	 */
	public final void setPresenterTab(int tab) {
		if (presenter != null) {
			dragableSpace.selectTab(tab);
		}
	}
	
	public final void openCategory(String channelName, String categoryName) {
		Intent intent = new Intent();
   		intent.setClass(this, MainActivity.class);
   		intent.putExtra("GoToCategory", channelName);
   		intent.putExtra("ChannelId", categoryName);
   		startActivity(intent);
   		this.finish();
	}
	
	/**
	 * With type 999 nothing happens, and while the presenter reports this book downloading, only a
	 * toast shows. Otherwise the stored record for the current user decides: status 0 with id 0
	 * opens the reader on the record's local id. Anything else, such as no record or id 5, goes to
	 * presenter.downloadBook with the id and position.
	 */
	public final void openChapter(int id, String position) {
		if (type != 999) {
			if (presenter.isDownloading(bookId)) {
				toastHelper.show(this, "下载中，请稍候再试", Toast.LENGTH_LONG);
			} else {
				BookItem item = this.getDataAccess().getBook(bookId, application.getCurrentUserId());
				if (item != null && item.status == 0 && id == 0) {
					Intent intent = new Intent();
					intent.putExtra("BookId", item.localId);
					intent.setClass(this, TextReadActivity.class);
					this.startActivity(intent);
				} else {
					if (presenter != null) {
						presenter.downloadBook(bookId, id, position);
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 2 goes to the panel's general handler and RESULT_OK (-1) to its tab handler;
		// any other code is ignored.
		if (resultCode == 2) {
			if (panelView != null) {
				panelView.handleActivityResult(requestCode, resultCode, data);
			}
		} else if (resultCode == RESULT_OK) {
			panelView.handleActivityResultForTab(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which otherwise throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.bookstore_main);
		
		// Missing extras default to 0, so bookId 0 reaches every page view.
		bookId = getIntent().getIntExtra("QDBookId", 0);
		viewIndex = getIntent().getIntExtra("ViewIndex", 0);
		type = getIntent().getIntExtra("type", 0);
		
		presenter = new BookDownloader(this);
		presenter.init();
		
		// Replaces the layout set above; every findViewById below looks up views in this one.
		setContentView(R.layout.showbook);
		dragableSpace = (DragableSpace)findViewById(R.id.dragableSpace);
		
		backButton = (TextView)findViewById(R.id.bookstore_back);
		descriptionButton = (TextView)findViewById(R.id.showbook_description);
		directoryButton = (TextView)findViewById(R.id.showbook_directory);
		forumButton = (TextView)findViewById(R.id.showbook_forum);
		dsButton = (TextView)findViewById(R.id.showbook_ds);
		
		backButton.setOnClickListener(clickListener);
		descriptionButton.setOnClickListener(clickListener);
		directoryButton.setOnClickListener(clickListener);
		forumButton.setOnClickListener(clickListener);
		dsButton.setOnClickListener(clickListener);
		
		// Adding the views in this order makes them pages 0 to 3, the same indexes selectTab,
		// setCurrentPage and removeExtraTab use.
		infoView = new ShowBookView(this);
		dragableSpace.addView(infoView);
		listView = new BookDirectoryView(this, bookId);
		dragableSpace.addView(listView);
		panelView = new ChapterPanelView(this, bookId);
		dragableSpace.addView(panelView);
		extraView = new DaShangView(this, bookId);
		dragableSpace.addView(extraView);
		
		if (type == 999) {
			infoView.actionArea.setVisibility(View.GONE);
			infoView.tipView.setVisibility(View.GONE);
		}
		
		selectTab(viewIndex);
		
		// Only the starting page loads its data here.
		if (viewIndex == 0) {
			dragableSpace.setCurrentPage(0);
			infoView.loadBook(bookId);
		} else if (viewIndex == 1) {
			dragableSpace.setCurrentPage(1);
			listView.loadDirectory();
		} else if (viewIndex == 2) {
			dragableSpace.setCurrentPage(2);
			panelView.show();
		} else if (viewIndex == 3) {
			dragableSpace.setCurrentPage(3);
			extraView.loadData();
		}
		
		dragableSpace.setPageListener(new ShowBookOptionListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// presenter is set in onCreate, so the null check covers only a destroy that comes before
		// it.
		if (presenter != null) {
			presenter.release();
		}
		
		super.onDestroy();
	}
}
