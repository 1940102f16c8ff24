/*
 * Builds and shows the popups of the reader and bookshelf screens one at a time: each show method
 * first dismisses every popup still listed in popupWindows, then builds or reuses its panel, wraps
 * it in a PopupWindow kept in that list, and shows it against anchorView. Popup width and height
 * follow the anchor, plus the status bar height measured on MainActivity. Panels are kept across
 * calls, so their state carries over to the next show.
 */
package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.panel.BookOptionsPanel;
import com.jaltelio.QDReader.ui.panel.ContentPanel;
import com.jaltelio.QDReader.ui.panel.MenuPanel;
import com.jaltelio.QDReader.ui.panel.PagePanel;
import com.jaltelio.QDReader.ui.panel.PageTouchHandler;
import com.jaltelio.QDReader.ui.panel.SliderPanel;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;
import com.jaltelio.QDReader.ui.view.BookshelfView;
import com.jaltelio.QDReader.util.DialogUtil;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

public final class MenuHelper {
	/**
	 * Every popup made since the last dismissAll; dismissAll empties it.
	 */
	ArrayList popupWindows;
	Activity activity;

	View anchorView;
	/**
	 * Read in createPopup only when the host is MainActivity; on other hosts it keeps whatever
	 * value it already has, 0 by default.
	 */
	public int statusBarHeight;

	public PagePanel pagePanel;
	ContentPanel contentView;
	BookOptionsPanel bookOptions;
	SliderPanel sliderPanel;
	MenuPanel menuPanel;
	public PageTouchHandler pageListener;
	PopupWindow popupWindow;
	PopupWindow bookPopup;
	PopupWindow listPopup;
	PopupWindow floatPopup;

	public MenuHelper(Activity activity, View anchorView1) {
		popupWindows = new ArrayList();
		this.activity = activity;
		anchorView = anchorView1;
	}

	public final void showPopup() {
		dismissAll();
		if (!(activity.isFinishing())) {
			// 2048 keeps the window out of fullscreen while the popup is shown
			activity.getWindow().setFlags(2048, 2048);
			// The panel is built once and reused; a new PopupWindow is wrapped around it on every
			// call.
			if (contentView == null || popupWindow == null)
				contentView = new ContentPanel(activity);
			popupWindow = createPopup(contentView);
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
			popupWindow.setAnimationStyle(R.style.PopupAnimationMove);
			// 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, so the popup sits at the bottom
			// center of the anchor's window.
			popupWindow.showAtLocation(anchorView, 81, 0, 0);
			popupWindow.update();
		}
	}

	public final void dismissAll() {
		for (int i = 0; i < popupWindows.size(); i++) {
			PopupWindow popwindow = (PopupWindow) popupWindows.get(i);
			if (popwindow != null && popwindow.isShowing()) {
				DialogUtil.dismissPopup(popwindow);
			}
		}
		// Cleared after the loop, so popups that were no longer showing are dropped too.
		popupWindows.clear();
	}

	public final void showSlider(float initValue) {
		dismissAll();
		if (!(activity.isFinishing())) {
			activity.getWindow().setFlags(2048, 2048);
			if (floatPopup == null || sliderPanel == null)
				sliderPanel = new SliderPanel(activity);
			floatPopup = createPopup(sliderPanel);
			floatPopup.setOnDismissListener(new ClearFlagDismissListener(this));
			sliderPanel.setValue(initValue);
			floatPopup.setAnimationStyle(R.style.PopupAnimationMove);
			floatPopup.showAtLocation(anchorView, 81, 0, 0);
			floatPopup.update();
		}
	}

	/**
	 * Later popups take their size and place from this view; a PagePanel already built keeps the
	 * size it was first given.
	 */
	public final void setAnchorView(View v) {
		anchorView = v;
	}

	private PopupWindow createPopup(View contentView) {
		if (activity instanceof MainActivity) {
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			statusBarHeight = rect.top;
		}
		// Example: a status bar top of 48 and an anchor 1200 high give a popup 1248 high, as wide
		// as the anchor.
		int height = statusBarHeight + anchorView.getHeight();
		PopupWindow popupWindow = new PopupWindow(contentView, anchorView.getWidth(), height);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchInterceptor(new OutsideTouchListener(this, contentView, popupWindow));
		popupWindows.add(popupWindow);
		return popupWindow;
	}

	public final void showReadPageMenu(ReadPageView readView) {
		dismissAll();
		if (!(activity.isFinishing())) {
			// readView and the anchor size are used only on the first call; later calls reuse the
			// panel and its listener, which refer to each other through setPanel.
			if (pagePanel == null || pageListener == null) {
				pageListener = new PageTouchHandler(activity, readView);
				pagePanel = new PagePanel(pageListener, anchorView.getWidth(), anchorView.getHeight());
				pageListener.setPanel(pagePanel);
			}
			pagePanel.setFocusable(true);
			// PagePanel is added to the list as a popup itself; 80 below is Gravity.BOTTOM.
			popupWindows.add(pagePanel);
			pagePanel.showAtLocation(anchorView, 80, 0, 0);
			pagePanel.update();
		}
	}

	public final void showBookshelfMenu(BookshelfView bookshelfView) {
		dismissAll();
		if (!(activity.isFinishing())) {
			if (menuPanel == null)
				menuPanel = new MenuPanel(activity, bookshelfView);
			listPopup = createPopup(menuPanel);
			// The height from createPopup is replaced by the full display height, and its touch
			// listener by DismissOnTouchListener, which gets that height.
			int height = activity.getWindowManager().getDefaultDisplay().getHeight();
			listPopup.setHeight(height);

			listPopup.setTouchInterceptor(new DismissOnTouchListener(this, height));
			menuPanel.show();
			listPopup.setAnimationStyle(R.style.PopupAnimationAlpha);
			// 48 is Gravity.TOP.
			listPopup.showAtLocation(bookshelfView, 48, 0, 0);
			listPopup.update();
		}
	}

	public final void showBookOptions(BookshelfView bookshelfView, BookItem item) {
		dismissAll();
		if (!(activity.isFinishing())) {
			if (bookOptions == null)
				bookOptions = new BookOptionsPanel(activity, bookshelfView);
			int height = activity.getWindowManager().getDefaultDisplay().getHeight();
			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			// Built without createPopup: it spans the whole display, statusBarHeight is left as it
			// is, and it is shown from the anchor's root view.
			bookPopup = new PopupWindow(bookOptions, width, height);
			bookPopup.setFocusable(true);
			bookPopup.setBackgroundDrawable(new BitmapDrawable());
			bookPopup.setOutsideTouchable(false);
			bookPopup.setTouchInterceptor(new PopupTouchListener(this));
			this.popupWindows.add(bookPopup);
			// The panel is reused, so the item is set again on each call.
			bookOptions.setBook(item);
			bookOptions.show();
			bookPopup.setAnimationStyle(R.style.PopupAnimationAlpha);
			bookPopup.showAtLocation(anchorView.getRootView(), 48, 0, 0);
			bookPopup.update();
		}
	}
}
