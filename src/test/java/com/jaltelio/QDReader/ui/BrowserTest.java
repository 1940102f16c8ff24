package com.jaltelio.QDReader.ui;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    /** Lets a frame pass, so the window lays out again. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** From the main screen: a book's detail page, its 网页 button, the in-app browser it opens. */
    private static BrowserActivity openBrowser(MainActivity main) throws Exception {
        ShowBookActivity detail = OnlineBooks.openBook(main, 1001);
        detail.findViewById(R.id.bookstore_showbook_web).performClick();
        Intent intent = OnlineBooks.started(shadowOf(detail), BrowserActivity.class);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        idle();
        return browser;
    }

    /** I10: the page loads with JS and the bridge; progress, title, stop icon, bars and links work as a user sees them. */
    @Test
    public void browserLoadsPageAndDrivesItsBars() throws Exception {
        BrowserActivity browser = openBrowser(Robolectric.buildActivity(MainActivity.class).setup().get());
        WebView webView = browser.findViewById(R.id.appView);
        ShadowWebView shadow = shadowOf(webView);
        String host = System.getProperty("qdreader.server");
        String page = host + "/book/showbook.aspx?c=QDReader&bookid=1001";
        assertEquals(page, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadow.getJavascriptInterface("QidianPlugin"));

        // The page starts loading, reports progress and its title, then finishes.
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        ProgressBar progress = browser.findViewById(R.id.browser_progress);
        client.onPageStarted(webView, page, null);
        // The app's own page may use the bridge; a page from elsewhere may not.
        com.jaltelio.QDReader.webview.QidianPlugin plugin = (com.jaltelio.QDReader.webview.QidianPlugin) shadow.getJavascriptInterface("QidianPlugin");
        plugin.showMessage("已加入书架");
        idle();
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        client.onPageStarted(webView, "http://ads.example/offer.html", null);
        plugin.showMessage("领取奖励");
        idle();
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        client.onPageStarted(webView, page, null);
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        chrome.onReceivedTitle(webView, "一二三四五六七八九十一二三四五六七八");
        assertEquals("一二三四五六七八九十一二三四五", ((TextView) browser.findViewById(R.id.browser_title)).getText().toString());
        chrome.onProgressChanged(webView, 100);
        client.onPageFinished(webView, page);
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(browser.findViewById(R.id.browser_bottom_goback).isEnabled());

        // A link inside the page loads here; an sms: link opens the messaging app with its text.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://api.reader.example/help/2.html"));
        assertEquals(host + "/help/2.html", shadow.getLastLoadedUrl());
        // (The shadow WebView keeps no history of its own.)
        shadow.pushEntryToHistory(page);
        shadow.pushEntryToHistory(host + "/help/2.html");
        client.onPageFinished(webView, host + "/help/2.html");
        assertTrue(browser.findViewById(R.id.browser_bottom_goback).isEnabled());
        // Back walks the page history before it closes the screen.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        client.shouldOverrideUrlLoading(webView, "sms:10658?body=DG");
        Intent sms = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10658", sms.getData().toString());
        assertEquals("DG", sms.getStringExtra("sms_body"));

        // "More" opens the current page in the system browser.
        browser.findViewById(R.id.browser_bottom_more).performClick();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page, view.getData().toString());

        // Menu hides the bars and shows the restore icons; the full-screen icon brings them back.
        View icons = browser.findViewById(R.id.browser_icon);
        assertEquals(View.GONE, icons.getVisibility());
        browser.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        assertEquals(View.VISIBLE, icons.getVisibility());
        // The restore icons can be dragged up, and stay there when the screen lays out again.
        View stop = browser.findViewById(R.id.browser_icon_stop);
        frame();
        int top = icons.getTop();
        assertTrue(top > 100);
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, -50, 0));
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, -50, 0));
        int dragged = icons.getTop();
        assertTrue(dragged < top - 50);
        icons.getRootView().requestLayout();
        frame();
        assertEquals(dragged, icons.getTop());
        browser.findViewById(R.id.browser_icon_fullscreen).performClick();
        idle();
        assertEquals(View.GONE, icons.getVisibility());

        // The loaded page's stop icon acts as back: no history left, so the screen closes.
        browser.findViewById(R.id.browser_icon_stop).performClick();
        assertTrue(browser.isFinishing());
    }

    /** I10 (JS dialogs): alert and confirm show as dialogs whose buttons answer the page; so does the charge page (user centre, 充值, its web way). */
    @Test
    public void jsDialogsAnswerThePage() throws Exception {
        OnlineBooks.signIn("reader");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BrowserActivity browser = openBrowser(main);
        WebView webView = browser.findViewById(R.id.appView);
        String page = shadowOf(webView).getLastLoadedUrl();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        final String[] answer = new String[1];
        JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answer[0] = result.getResult() ? "confirm" : "other";
            }
        };

        JsResult confirm = new JsResult(receiver);
        assertTrue(chrome.onJsConfirm(webView, page, "确定删除吗?", confirm));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        assertTrue(chrome.onJsAlert(webView, page, "已保存", new JsResult(receiver)));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("confirm", answer[0]);

        // The charge page's chrome (WebChromeClientHandler) answers the same way.
        main.findViewById(R.id.main_btn2).performClick();
        idle();
        main.userCenterView.profileView.findViewById(R.id.bookstore_usercenter_charge).performClick();
        ChargeMainActivity ways = Robolectric.buildActivity(ChargeMainActivity.class, OnlineBooks.started(shadowOf(main), ChargeMainActivity.class)).setup().get();
        LinearLayout list = ways.findViewById(R.id.charge_main_list);
        OnlineBooks.idleUntil(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, OnlineBooks.next(ways)).setup().get();
        WebView chargeView = charge.findViewById(R.id.charge_webview);
        chrome = shadowOf(chargeView).getWebChromeClient();
        answer[0] = null;
        assertTrue(chrome.onJsConfirm(chargeView, page, "确认充值?", new JsResult(receiver)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("confirm", answer[0]);
        confirm = new JsResult(receiver);
        assertTrue(chrome.onJsConfirm(chargeView, page, "确认充值?", confirm));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
    }
}
