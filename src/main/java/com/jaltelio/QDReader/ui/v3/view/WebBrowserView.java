/*
 * Full-screen in-app browser. The constructor inflates the browser layout, shares one click
 * listener across the toolbar views and loads the mapped address in a WebView with JavaScript and
 * a script plugin. menuVisible holds one of two menu states: the bars are shown and the floating
 * icon is gone, or the bars are slid away and the icon is visible. showMenu and hideMenu each
 * return early when the menu is already in the requested state, and package listeners reach them
 * through the static wrappers. onLayout can pin the floating icon at pendingTop. bottomOffset
 * keeps the icon's first laid-out bottom until a configuration change clears it.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.webview.QidianPlugin;
import com.jaltelio.QDReader_C2162767.R;

public final class WebBrowserView extends LinearLayout {
	/**
	 * 加载完成
	 */
	boolean pageLoaded;
	/**
	 * 浏览的网址
	 */
	String url;
	/**
	 * Activity
	 */
	BaseActivity activity;
	/**
	 * 布局管理器
	 */
	LayoutInflater inflater;
	/**
	 * WebView
	 */
	WebView webView;
	/**
	 * 网页可调用的插件
	 */
	QidianPlugin plugin;
	/**
	 * 进度条
	 */
	ProgressBar progressBar;
	/**
	 * 顶部的布局
	 */
	RelativeLayout layoutTop;
	/**
	 * 底部的布局
	 */
	LinearLayout bottomBar;
	/**
	 * 复原的布局
	 */
	RelativeLayout iconContainer;
	/**
	 * Its measured height is how far the top bar slides when it hides or shows.
	 */
	RelativeLayout topBackground;
	/**
	 * 复原后旧的底部距离
	 */
	int bottomOffset;
	/**
	 * 后退按钮
	 */
	Button goBackButton;
	/**
	 * 前进按钮
	 */
	Button goForwardButton;
	/**
	 * 刷新按钮
	 */
	Button refreshButton;
	/**
	 * 更多按钮
	 */
	Button moreButton;
	/**
	 * 按钮停止按钮
	 */
	Button stopButton;
	/**
	 * 返回按钮
	 */
	TextView backText;
	/**
	 * 标题
	 */
	TextView titleText;
	/**
	 * 覆盖全屏幕的按钮
	 */
	Button fullscreenButton;
	/**
	 * 是否展开菜单
	 */
	boolean menuVisible;
	/**
	 * The bottom animations are loaded once in the constructor with fill-after, so the bar stays
	 * where the animation ends. The top ones are rebuilt on each toggle because their distance
	 * depends on the bar's current height.
	 */
	Animation bottomEnterAnimation;
	Animation bottomExitAnimation;
	TranslateAnimation topHideAnimation;
	TranslateAnimation topShowAnimation;
	/**
	 * 复原布局指定的顶部位置，-999 表示未指定
	 */
	int pendingTop = -999;

	/**
	 * This listener is shared by all toolbar views. The drag listener below is set only on the
	 * floating stop and fullscreen buttons.
	 */
	View.OnClickListener clickListener = new BrowserClickListener(this);

	View.OnTouchListener touchListener = new DragTouchListener(this);

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// Clearing it makes the next onLayout record the icon's bottom again for the new screen.
		bottomOffset = 0;
	}

	/**
	 * 更新导航按钮
	 */
	static void updateNavButtons(WebBrowserView view) {
		// Follows the WebView history: back is enabled only when there is a page to return to, and
		// forward the same way.
		if (view.webView.canGoBack()) {
			view.goBackButton.setEnabled(true);
		} else {
			view.goBackButton.setEnabled(false);
		}

		if (view.webView.canGoForward()) {
			view.goForwardButton.setEnabled(true);
		} else {
			view.goForwardButton.setEnabled(false);
		}
	}

	/**
	 * 隐藏菜单
	 */
	private void hideMenu() {
		// If the menu is already hidden, the animations are not started again.
		if (!menuVisible) {
			return;
		}
		menuVisible = false;
		iconContainer.setVisibility(View.VISIBLE);
		bottomBar.startAnimation(bottomExitAnimation);
		// While hidden the bars stop being clickable, and the floating icon is shown in their
		// place.
		layoutTop.setClickable(false);
		bottomBar.setClickable(false);
		iconContainer.setVisibility(View.VISIBLE);
		// Slides the top bar up by its background height, so a 48-pixel bar moves from 0 to -48.
		// Fill-after keeps it there.
		topHideAnimation = new TranslateAnimation(0F, 0F, 0F,
				0 - topBackground.getHeight());
		topHideAnimation.setFillAfter(true);
		topHideAnimation.setDuration(200L);
		layoutTop.startAnimation(topHideAnimation);
	}

	/**
	 * Static entry points let listeners in the package toggle the menu.
	 */
	static void hideMenu(WebBrowserView view) {
		view.hideMenu();
	}

	/**
	 * 显示菜单
	 */
	private void showMenu() {
		if (menuVisible) {
			return;
		}
		menuVisible = true;
		// Both bars are made visible before animating, so they appear even if they were left
		// hidden.
		bottomBar.setVisibility(View.VISIBLE);
		layoutTop.setVisibility(View.VISIBLE);
		layoutTop.setClickable(true);
		bottomBar.setClickable(true);
		iconContainer.setVisibility(View.GONE);
		// Reverse of the hide: the bar slides from minus the background height back to 0 over 200
		// ms.
		topShowAnimation = new TranslateAnimation(0F, 0F, 0
				- topBackground.getHeight(), 0F);
		topShowAnimation.setFillAfter(true);
		topShowAnimation.setDuration(200L);
		bottomBar.startAnimation(bottomEnterAnimation);
		layoutTop.startAnimation(topShowAnimation);
	}

	static void showMenu(WebBrowserView view) {
		view.showMenu();
	}

	static void openSms(WebBrowserView view, String url) {
		String callee = null;
		boolean isSms = false;
		String body = null;
		// Only addresses starting with sms: are handled. Null, empty or other addresses leave
		// isSms false, and nothing is started.
		if (url != null && url.length() > 0) {
			url = url.trim();
			// 是否是SMS
			if (url.startsWith("sms:")) {
				isSms = true;
				// -- 带参数时，号码在?之前
				if (url.indexOf("?") != -1) {
					// The number runs from after the four-character prefix to the first question
					// mark, so sms:12345?body=hi gives 12345.
					callee = url.substring(4, url.indexOf("?"));
					// -- url可以是sms:10010?body=xxxxxx&
					if (!url.endsWith("?") && url.indexOf("=") != -1) {
						// Everything after the first equals sign becomes the body, so
						// sms:1?body=a&x=b gives the body a&x=b.
						body = url.substring(url.indexOf("=") + 1);
					}
				} else {
					callee = url.substring(4);
				}
			}
		}

		if (isSms) {
			// SENDTO with an smsto: address opens a messaging app addressed to the number, with
			// the body added only when one was found.
			Uri smsToUri = Uri.parse("smsto:" + callee);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			if (body != null && body.length() > 0) {
				intent.putExtra("sms_body", body);
			}
			view.activity.startActivity(intent);
		}
	}

	/** The app's own pages: its mobile site, or the server that the app's addresses are mapped to. */
	static boolean isAppPage(String url) {
		// Addresses with no host, such as sms: or relative ones, give null and don't count as app
		// pages.
		String host = Uri.parse(url).getHost();
		return host != null && (host.equals("m.bookreader.example")
				|| host.equals(Uri.parse(NetworkUtil.mapUrl("http://m.bookreader.example/")).getHost()));
	}

	@SuppressWarnings("deprecation")
	public WebBrowserView(final Context context, String navigateTo) {
		super(context);
		// The context must be a BaseActivity, or this cast throws.
		this.activity = (BaseActivity) context;
		// The address is mapped before it is stored, so url holds the address that is actually
		// loaded.
		this.url = NetworkUtil.mapUrl(navigateTo);
		inflater = LayoutInflater.from(activity);
		RelativeLayout layout = (RelativeLayout) inflater
				.inflate(R.layout.browser, null);
		// -1 is MATCH_PARENT for width and height, so the layout fills this view.
		addView(layout, -1, -1);
		// 标题栏
		layoutTop = (RelativeLayout) layout.findViewById(R.id.browser_top);
		// 底部
		bottomBar = (LinearLayout) layout.findViewById(R.id.browser_bottom);
		// 复原全屏
		iconContainer = (RelativeLayout) layout
				.findViewById(R.id.browser_icon);
		// 后退按钮
		backText = (TextView) layout.findViewById(R.id.browser_back);
		// 标题
		titleText = (TextView) layout.findViewById(R.id.browser_title);
		// 复原全屏
		stopButton = (Button) layout.findViewById(R.id.browser_icon_stop);
		// 全屏
		fullscreenButton = (Button) layout
				.findViewById(R.id.browser_icon_fullscreen);
		// 后退按钮
		goBackButton = (Button) layout
				.findViewById(R.id.browser_bottom_goback);
		// 前进按钮
		goForwardButton = (Button) layout
				.findViewById(R.id.browser_bottom_goforward);
		// 刷新按钮
		refreshButton = (Button) layout
				.findViewById(R.id.browser_bottom_refresh);
		// 更多按钮
		moreButton = (Button) layout.findViewById(R.id.browser_bottom_more);
		// 进度条
		progressBar = (ProgressBar) layout
				.findViewById(R.id.browser_progress);
		// 标题栏背景
		topBackground = (RelativeLayout) layout
				.findViewById(R.id.browser_top_bg);
		// The browser starts with the menu shown and the floating icon hidden, matching
		// menuVisible set below.
		iconContainer.setVisibility(View.GONE);
		backText.setOnClickListener(clickListener);
		stopButton.setOnClickListener(clickListener);
		fullscreenButton.setOnClickListener(clickListener);
		goBackButton.setOnClickListener(clickListener);
		goForwardButton.setOnClickListener(clickListener);
		refreshButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		bottomEnterAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.reader_menu_bottom_enter);
		bottomEnterAnimation.setFillAfter(true);
		bottomExitAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.reader_menu_bottom_exit);
		bottomExitAnimation.setFillAfter(true);
		// Only the exit animation has a listener, which runs when the bottom bar finishes sliding
		// out.
		bottomExitAnimation
				.setAnimationListener(new HideAnimationListener(this));
		menuVisible = true;
		stopButton.setOnTouchListener(touchListener);
		fullscreenButton.setOnTouchListener(touchListener);

		webView = (WebView) layout.findViewById(R.id.appView);
		// 触摸网页时收起菜单
		webView.setOnTouchListener(new BrowserTouchListener(this));

		// Progress uses a 0 to 100 scale, and the bar starts hidden.
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);

		// 设置浏览器
		webView.setWebChromeClient(new BrowserChromeClient(this, activity));
		webView.setWebViewClient(new PageWebClient(this));
		webView.setScrollBarStyle(0);
		webView.requestFocusFromTouch();
		WebView.enablePlatformNotifications();
		final WebSettings webSettings = webView.getSettings();
		// 支持javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// The plugin is exposed to page script under the name QidianPlugin, so every page this
		// WebView loads can call it.
		plugin = new QidianPlugin(activity);
		webView.addJavascriptInterface(plugin, "QidianPlugin");
		webView.loadUrl(this.url);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back returns true. Menu toggles the bars but still returns false, and other keys
		// are left alone.
		boolean returnValue = false;
		// 后退按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through the WebView history first and closes the activity only when there
			// is none left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// 返回
				activity.finish();
			}
			returnValue = true;
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			// 菜单项
			if (menuVisible) {
				hideMenu();
			} else {
				showMenu();
			}
		}
		return returnValue;
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Records the icon's bottom once, at the first layout or the first one after a
		// configuration change.
		if (bottomOffset == 0) {
			bottomOffset = iconContainer.getBottom();
		}

		int childLeft = left;
		int childRight = right;
		int childTop = pendingTop;
		// -999 means no position was set. Otherwise the icon is placed with its top at pendingTop,
		// keeps its own height and spans from left to right.
		if (childTop > -999) {
			iconContainer.layout(childLeft, childTop, childRight, childTop
					+ iconContainer.getHeight());
		}
	}
}
