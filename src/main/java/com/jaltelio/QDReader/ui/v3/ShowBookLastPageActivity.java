/*
 * Shows the end-of-book screen for a locally stored book as four pages in a DragableSpace: last
 * page, chapter panel, recommendations and a page built by BookShowPresenter, with four tab
 * buttons that track the page. onCreate loads the book record by its local id and closes with a
 * toast when the record is missing. Otherwise it wires the tabs, builds every page keyed by the
 * "QDBookId" extra, highlights the first tab and records a "LastPage" tracking event.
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
import com.jaltelio.QDReader.ui.view.BookShowPresenter;
import com.jaltelio.QDReader.ui.view.ChapterPanelView;
import com.jaltelio.QDReader.ui.view.DragableSpace;
import com.jaltelio.QDReader.ui.view.LastPageRecommendView;
import com.jaltelio.QDReader.ui.view.LastPageView;
import com.jaltelio.QDReader_C2162767.R;

public class ShowBookLastPageActivity extends BaseActivity {
	DragableSpace dragableSpace;
	
	LastPageView lastPageView;
	ChapterPanelView panelView;
	LastPageRecommendView recommendView;
	BookShowPresenter bottomView;
	
	public BookItem book;
	/**
	 * Local record id from the "BookId" extra, used only for the lookup; -1 when the extra is
	 * absent.
	 */
	public int bookId = 0;
	/**
	 * Id every page view is built with, from the "QDBookId" extra; -1 when absent.
	 */
	public int qidianBookId = 0;
	
	TextView backButton;
	TextView lastPageButton;
	TextView forumButton;
	TextView recommendButton;
	TextView evaluateButton;
	
	View.OnClickListener clickListener = new ShowBookClickListener(this);
	
	/**
	 * Same scheme as the book screen: the chosen tab is disabled and white, the rest enabled and
	 * black. Index 0 is lastPageButton and index 3 is evaluateButton, and any other index changes
	 * nothing.
	 */
	private void selectTab(int index) {
		if (index == 0) {
			lastPageButton.setEnabled(false);
			forumButton.setEnabled(true);
			recommendButton.setEnabled(true);
			evaluateButton.setEnabled(true);
			
			lastPageButton.setTextColor(Color.WHITE);
			forumButton.setTextColor(Color.BLACK);
			recommendButton.setTextColor(Color.BLACK);
			evaluateButton.setTextColor(Color.BLACK);
		} else if (index == 1) {
			lastPageButton.setEnabled(true);
			forumButton.setEnabled(false);
			recommendButton.setEnabled(true);
			evaluateButton.setEnabled(true);
			
			lastPageButton.setTextColor(Color.BLACK);
			forumButton.setTextColor(Color.WHITE);
			recommendButton.setTextColor(Color.BLACK);
			evaluateButton.setTextColor(Color.BLACK);
		} else if (index == 2) {
			lastPageButton.setEnabled(true);
			forumButton.setEnabled(true);
			recommendButton.setEnabled(false);
			evaluateButton.setEnabled(true);
			
			lastPageButton.setTextColor(Color.BLACK);
			forumButton.setTextColor(Color.BLACK);
			recommendButton.setTextColor(Color.WHITE);
			evaluateButton.setTextColor(Color.BLACK);
		} else if (index == 3) {
			lastPageButton.setEnabled(true);
			forumButton.setEnabled(true);
			recommendButton.setEnabled(true);
			evaluateButton.setEnabled(false);
			
			lastPageButton.setTextColor(Color.BLACK);
			forumButton.setTextColor(Color.BLACK);
			recommendButton.setTextColor(Color.BLACK);
			evaluateButton.setTextColor(Color.WHITE);
		}
	}
	
	// Lets the listener classes of this screen switch the highlighted tab.
	static void updateTabs(ShowBookLastPageActivity activity, int index) {
		activity.selectTab(index);
	}
	
	public final void openCategory(String channelName, String categoryName) {
		Intent intent = new Intent();
   		intent.setClass(this, MainActivity.class);
   		intent.putExtra("GoToCategory", channelName);
   		intent.putExtra("ChannelId", categoryName);
   		startActivity(intent);
   		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.show_book_lastpage_main);
		
		this.qidianBookId = this.getIntent().getIntExtra("QDBookId", -1);
		this.bookId = getIntent().getIntExtra("BookId", -1);
		
		// When no record matches, finish only ends the screen after onCreate returns. The else
		// branch is what keeps the views from being set up, so every view field stays null on that
		// path.
		book = this.getDataAccess().getBook(bookId);
		if (book == null) {
			toastHelper.show(this, "书籍不存在", Toast.LENGTH_SHORT);
			this.finish();
		} else {
			dragableSpace = (DragableSpace)findViewById(R.id.dragableSpace);
			
			backButton = (TextView)findViewById(R.id.bookstore_back);
			lastPageButton = (TextView)findViewById(R.id.showbook_lastpage);
			forumButton = (TextView)findViewById(R.id.showbook_forum);
			recommendButton = (TextView)findViewById(R.id.showbook_recommend);
			evaluateButton = (TextView)findViewById(R.id.showbook_evaluate);
			
			backButton.setOnClickListener(clickListener);
			lastPageButton.setOnClickListener(clickListener);
			forumButton.setOnClickListener(clickListener);
			recommendButton.setOnClickListener(clickListener);
			evaluateButton.setOnClickListener(clickListener);
			
			lastPageView = new LastPageView(this, qidianBookId);
			lastPageView.setBookId(qidianBookId);
			dragableSpace.addView(lastPageView);
			
			// The add order makes these pages 0 to 3, matching the tab indexes selectTab uses.
			panelView = new ChapterPanelView(this, qidianBookId);
			dragableSpace.addView(panelView);
			recommendView = new LastPageRecommendView(this, qidianBookId);
			dragableSpace.addView(recommendView);
			
			bottomView = new BookShowPresenter(this, qidianBookId);
			dragableSpace.addView(bottomView);
			
			// Only the tab highlight is set; no page is chosen or loaded explicitly here.
			selectTab(0);
			dragableSpace.setPageListener(new ShowBookLastPageListener(this));
			// The first three tracking fields are empty; the event carries the page name, the book
			// id as text and the application channel.
			trackEvent("", "", "", "LastPage", String.valueOf(qidianBookId), application.channel);
		}
	}
}
