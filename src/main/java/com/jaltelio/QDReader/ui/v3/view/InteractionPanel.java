/*
 * Builds a panel that shows a loading layout and a DragableTabCenter of interaction tabs for a
 * BaseActivity. The constructor inflates the layout, wires the tab listener and a swipe gesture
 * detector, then starts a preload thread running ConfigLoadRunnable. setDataAndLoad stores the
 * request fields, swaps the tabs for the loading layout and starts a second thread running
 * DataLoadRunnable. Those runnables, the handler and the listeners all receive this panel, so
 * configJson and the other fields are shared with them. initTabs turns configJson enable flags
 * into tabs, refreshPanels refreshes them, and activity results are routed to the current tab.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.ChapterPanelView;
import com.jaltelio.QDReader.ui.view.DragableTabCenter;
import com.jaltelio.QDReader.ui.view.Interaction_base;
import com.jaltelio.QDReader.ui.view.Interaction_cg;
import com.jaltelio.QDReader.ui.view.Interaction_ds;
import com.jaltelio.QDReader.ui.view.Interaction_pj;
import com.jaltelio.QDReader.ui.view.Interaction_tj;
import com.jaltelio.QDReader.ui.view.Interaction_yp;
import com.jaltelio.QDReader.ui.view.Interaction_yx;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

public final class InteractionPanel extends LinearLayout {
	BaseActivity activity;
	DragableTabCenter tabCenter;
	LinearLayout loadingLayout;
	LayoutInflater inflater;

	String title;
	String subtitle;
	String loadingText;
	private GestureDetector gestureDetector;
	Thread loadThread;
	Thread preloadThread;
	
	/**
	 * Created during field initialization, before the constructor body runs, so it already exists
	 * when the preload thread is started.
	 */
	Handler handler = new LoadResultHandler(this);
	
	Runnable preloadTask = new ConfigLoadRunnable(this);
	Runnable loadTask = new DataLoadRunnable(this);
	
	int pageIndex;
	int totalCount;
	int maxCount;
	int minCount;
	int interactionType;
	int rewardTabIndex;
	int visibleTabCount;
	public int tabLimit;
	public int extraCount;
	public ChapterPanelView chapterPanel;
	public Interaction_tj recommendPanel;
	public Interaction_yp ticketPanel;
	private Interaction_yp monthlyTicketPanel;
	public Interaction_pj commentPanel;
	public Interaction_ds rewardPanel;
	public Interaction_cg cuiGengPanel;
	public Interaction_yx stampPanel;
	public JSONObject configJson;
	public String pageTitle;
	ReadViewCallback callback;

	/**
	 * 使界面更新
	 */
	static void refreshPanels(InteractionPanel self) {
		// chapterPanel is refreshed without a null check, so initTabs must have run first; the
		// other panels exist only when their config flag was enabled.
		self.chapterPanel.refreshList();
		if (self.recommendPanel != null) {
			self.recommendPanel.refresh();
		}
		if (self.ticketPanel != null) {
			self.ticketPanel.refresh();
		}
		// When only YuePiao is enabled, ticketPanel and monthlyTicketPanel are the same object, so
		// this check keeps it from being refreshed twice; when FenHongPiao is also enabled they
		// differ and both refresh.
		if (self.monthlyTicketPanel != null && self.monthlyTicketPanel != self.ticketPanel) {
			self.monthlyTicketPanel.refresh();
		}
		if (self.rewardPanel != null) {
			self.rewardPanel.refresh();
		}
		if (self.commentPanel != null) {
			self.commentPanel.refresh();
		}
		if (self.cuiGengPanel != null) {
			self.cuiGengPanel.refresh();
		}
		if (self.stampPanel != null) {
			self.stampPanel.refresh();
		}
		
		// Posted 100 ms later on handler, so the CommandRunnable runs after all the refresh calls
		// above.
		self.handler.postDelayed(new CommandRunnable(self), 100);
	}
	
	/**
	 * The context must be a BaseActivity, otherwise the cast throws ClassCastException.
	 */
	public InteractionPanel(Context context, int interactionType, ReadViewCallback callback) {
		super(context);
	    this.activity = (BaseActivity) context;
	    this.interactionType = interactionType;
	    this.callback = callback;
	    
	    this.setBackgroundColor(0xFFEEEEEE);
	    this.setClickable(true);
	    
		inflater = LayoutInflater.from(activity);
		RelativeLayout authView = (RelativeLayout) inflater.inflate(R.layout.interaction, null);
		this.addView(authView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		TextView currentAction = (TextView) authView.findViewById(R.id.current_action);
		// Appends a line from the activity's getRandomMingju to the text already set in the
		// layout.
		currentAction.setText(currentAction.getText() + "\n" + activity.getRandomMingju());
		loadingLayout = (LinearLayout) authView.findViewById(R.id.interaction_loading);
		tabCenter = (DragableTabCenter) authView.findViewById(R.id.interaction_main);
		tabCenter.setTabListener(new ListenerAdapter(this));
		gestureDetector = new GestureDetector(new SwipeGestureListener(this));
		
		// Started last, so tabCenter, loadingLayout and the other fields are already assigned when
		// the preload runnable begins.
		startPreload();
	}
	
	/**
	 * configJson must be set first. The chapter tab is always index 0. tabCount counts only the
	 * recommend, ticket and reward tabs, so rewardTabIndex equals the reward tab's index; for
	 * example with TuiJian and DaShang on and both ticket types off, tabCount reaches 2, matching
	 * tabs 0 chapter, 1 recommend, 2 reward.
	 */
	public final void initTabs() {
		try {
			int tabCount = 0;
			chapterPanel = new ChapterPanelView(activity, interactionType);
			tabCenter.addTab("书 评", chapterPanel);

			ReaderCallbackBridge callback = new ReaderCallbackBridge(this);
			
			// getJSONObject and getInt throw when a key is missing; the catch below then stops the
			// loop, keeping the tabs already added and skipping the rest.
			if (configJson.getJSONObject("TuiJian").getInt("Enable") == 1) {
				recommendPanel = new Interaction_tj(activity, callback);
				tabCenter.addTab("推 荐", recommendPanel);
				tabCount++;
			}
			if (configJson.getJSONObject("YuePiao").getInt("Enable") == 1) {
				ticketPanel = new Interaction_yp(activity, callback);
				ticketPanel.setTicketType(1);
				monthlyTicketPanel = ticketPanel;
				tabCenter.addTab("月 票", ticketPanel);
				tabCount++;
				visibleTabCount = tabCount;
			}
			if (configJson.getJSONObject("FenHongPiao").getInt("Enable") == 1) {
				// Overwrites ticketPanel with the pink-ticket panel; the monthly one stays
				// reachable only through monthlyTicketPanel.
				ticketPanel = new Interaction_yp(activity, callback);
				ticketPanel.setTicketType(0);
				tabCenter.addTab("粉红票", ticketPanel);
				tabCount++;
				visibleTabCount = tabCount;
			}
			if (configJson.getJSONObject("DaShang").getInt("Enable") == 1) {
				rewardPanel = new Interaction_ds(activity, callback);
				tabCenter.addTab("打 赏", rewardPanel);
				tabCount++;
				rewardTabIndex = tabCount;
			}
			if (configJson.getJSONObject("PingJia").getInt("Enable") == 1) {
				commentPanel = new Interaction_pj(activity, callback);
				tabCenter.addTab("评 价", commentPanel);
			}
			if (configJson.getJSONObject("CuiGeng").getInt("Enable") == 1) {
				cuiGengPanel = new Interaction_cg(activity, callback);
				tabCenter.addTab("催 更", cuiGengPanel);
			}
			if (configJson.getJSONObject("YinXiang").getInt("Enable") == 1) {
				stampPanel = new Interaction_yx(activity, callback);
				tabCenter.addTab("印 象", stampPanel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Waits for the preload and load threads to finish.
	 */
	public final void joinWorkers() {
		// Blocks the calling thread, with no timeout, until the preload thread and then the load
		// thread have ended.
		joinThread(preloadThread);
		joinThread(loadThread);
	}
	
	private static void joinThread(final Thread thread) {
		if (thread != null) {
			if (thread.isAlive()) {
				try {
					// An interrupt while waiting is caught and printed, and the method returns
					// without the thread having finished.
					thread.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	}
	
	public final void forwardActivityResult(int requestCode, int resultCode, Intent data) {
		if(tabCenter != null) {
			// Tab 0 goes to chapterPanel; any other tab receives the result only if its view is an
			// Interaction_base, otherwise the result is dropped.
			int tabIndex = tabCenter.getCurrentTab();
			if(tabIndex == 0) {
				if(chapterPanel!=null) {
					chapterPanel.handleActivityResult(requestCode, resultCode, data);
				}
			} else {
				View tabView = tabCenter.getTabView(tabIndex);
				if(tabView instanceof Interaction_base) {
					Interaction_base panelView = (Interaction_base)tabView;
					if(panelView != null) {
						panelView.handleActivityResult(requestCode, resultCode, data);
					}
				}
			}
		}		
	}
	
	public final void startPreload() {
		// Each call creates a new thread and overwrites preloadThread, so joinWorkers waits only
		// on the most recent one.
		preloadThread = new Thread(preloadTask);
		preloadThread.start();
	}
	
	@Override
	public final boolean dispatchTouchEvent(MotionEvent me) {
		if (tabCenter.getCurrentTab() == 0) {
			// on the first tab a recognized gesture cancels the touch for the children
			if (gestureDetector.onTouchEvent(me)) {
				me.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(me);
	}
	
	public final void forwardActivityResultToTab(int requestCode, int resultCode, Intent data) {
		if(tabCenter != null) {
			int tabIndex = tabCenter.getCurrentTab();
			if(tabIndex == 0) {
				if(chapterPanel!=null) {
					// Same routing as forwardActivityResult, but calls the ForTab variant of each
					// handler.
					chapterPanel.handleActivityResultForTab(requestCode, resultCode, data);
				}			
			} else {
				View tabView = tabCenter.getTabView(tabIndex);
				if(tabView instanceof Interaction_base) {
					Interaction_base panelView = (Interaction_base)tabView;
					if(panelView!=null) {
						panelView.handleActivityResultForTab(requestCode, resultCode, data);
					}
				}
			}
		}
	}
	
	public final void setDataAndLoad(String title, int pageIndex, String subtitle, 
		int totalCount, int maxCount, int minCount, String loadingText, int tabLimit, int extraCount) {
		if(tabCenter != null) {
			// The tabs are hidden and the loading layout shown until the load result is handled.
			tabCenter.setVisibility(View.GONE);
		}
		if(loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		this.title = title;
		this.pageIndex = pageIndex;
		this.subtitle = subtitle;
		this.totalCount = totalCount;
		this.maxCount = maxCount;
		this.minCount = minCount;
		this.loadingText = loadingText;
		this.tabLimit = tabLimit;
		this.extraCount = extraCount;
		
		// The fields are assigned before start, and Thread.start makes those writes visible to the
		// new thread; a previous loadThread reference is replaced, not joined.
		loadThread = new Thread(loadTask);
		loadThread.start();
	}
}
