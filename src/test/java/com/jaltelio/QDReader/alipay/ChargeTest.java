package com.jaltelio.QDReader.alipay;

import static com.jaltelio.QDReader.OnlineBooks.idle;
import static com.jaltelio.QDReader.OnlineBooks.idleUntil;
import static com.jaltelio.QDReader.OnlineBooks.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelio.QDReader.OnlineBooks;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.v3.DepositCardChargeActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.jaltelio.QDReader_C2162767.R;

import android.widget.LinearLayout;
import android.webkit.WebView;

import com.jaltelio.QDReader.ui.ChargeActivity;
import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.MainActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    @Rule
    public OnlineBooks online = new OnlineBooks();

    private static MainActivity signedIn() throws Exception {
        OnlineBooks.signIn("reader");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The charge screen, reached as a user does (user centre, charge). */
    private static ChargeMainActivity openCharge(MainActivity main) {
        main.findViewById(R.id.main_btn2).performClick();
        idle();
        main.userCenterView.profileView.findViewById(R.id.bookstore_usercenter_charge).performClick();
        return Robolectric.buildActivity(ChargeMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The charge screen once its three ways show. */
    private static ChargeMainActivity chargeScreen(MainActivity main) throws Exception {
        ChargeMainActivity charge = openCharge(main);
        LinearLayout ways = charge.findViewById(R.id.charge_main_list);
        idleUntil(() -> ways.getChildCount() == 3);
        return charge;
    }

    /** The screen the charge way in the row opens. */
    private static Intent chargeWay(MainActivity main, int row) throws Exception {
        ChargeMainActivity charge = chargeScreen(main);
        ((LinearLayout) charge.findViewById(R.id.charge_main_list)).getChildAt(row).performClick();
        return shadowOf(charge).getNextStartedActivity();
    }

    /** The session ends (the stored user token is gone) while a charge screen is being opened. */
    private static void signOut(MainActivity main) {
        com.jaltelio.QDReader.DataAccess.SettingsStore.putString(main.getDataAccess(), "SettingUserToken", "");
    }

    /** H4: the charge screen lists the account's charge ways (kept in <userId>Charge.json); a way opens its web page, whose sms: link composes a message. */
    @Test
    public void chargeWaysOpenWebPageAndSms() throws Exception {
        MainActivity main = signedIn();
        ChargeMainActivity charge = chargeScreen(main);
        LinearLayout ways = charge.findViewById(R.id.charge_main_list);
        assertEquals("支付宝充值", ((TextView) ways.getChildAt(0)).getText().toString());
        assertTrue(new File(charge.getFilesDir(), main.application.getCurrentUserId() + "Charge.json").exists());

        ways.getChildAt(2).performClick();
        Intent page = shadowOf(charge).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), page.getComponent().getClassName());
        ChargeActivity web = Robolectric.buildActivity(ChargeActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.charge_webview);
        assertEquals("http://127.0.0.1:" + online.server.port() + "/Charge/Sms.aspx", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sms:10658000?body=CZ50"));
        Intent sms = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10658000", sms.getData().toString());
        assertEquals("CZ50", sms.getStringExtra("sms_body"));
        // other links of the page load in it from the server too
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://pay.reader.example/Charge/Card.aspx");
        assertEquals("http://127.0.0.1:" + online.server.port() + "/Charge/Card.aspx", shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.btnBack).performClick();
        assertTrue(web.isFinishing());
    }

    /** H4 error: with the server down the charge screen says the load failed and shows no ways. */
    @Test
    public void chargeWaysServerDown() throws Exception {
        MainActivity main = signedIn();
        online.server.stop();
        ChargeMainActivity charge = openCharge(main);
        waitForToast("加载失败，请检查网络");
        assertEquals(0, ((LinearLayout) charge.findViewById(R.id.charge_main_list)).getChildCount());
    }

    /** The deposit card screen, opened from the charge screen's card way. */
    private static DepositCardChargeActivity depositCard(Intent intent) {
        assertEquals(DepositCardChargeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("card", intent.getStringExtra("key"));
        return Robolectric.buildActivity(DepositCardChargeActivity.class, intent).setup().get();
    }

    /** H6: signed in, the card way's screen fills a preset or a typed amount into its charge url, which opens in the browser. */
    @Test
    public void depositCardOpensChargeUrlWithAmount() throws Exception {
        DepositCardChargeActivity activity = depositCard(chargeWay(signedIn(), 1));
        assertEquals("充值账户:reader", ((TextView) activity.findViewById(R.id.user)).getText().toString());

        activity.findViewById(R.id.yibai).performClick();
        assertEquals("充值起点币:10000起点币", ((TextView) activity.findViewById(R.id.sum)).getText().toString());
        activity.findViewById(R.id.pay).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://pay.reader.example/Charge/Card.aspx?amount=100", browser.getStringExtra("Url"));

        ((EditText) activity.findViewById(R.id.other)).setText("25");
        assertEquals("充值起点币:2500起点币", ((TextView) activity.findViewById(R.id.sum)).getText().toString());
        activity.findViewById(R.id.pay).performClick();
        assertEquals("http://pay.reader.example/Charge/Card.aspx?amount=25", shadowOf(activity).getNextStartedActivity().getStringExtra("Url"));
    }

    /** H6 errors: signed out it asks for sign-in; a typed leading 0 is cleared. */
    @Test
    public void depositCardSignedOutAndZeroAmount() throws Exception {
        MainActivity main = signedIn();
        Intent card = chargeWay(main, 1);
        signOut(main);
        DepositCardChargeActivity activity = depositCard(card);
        idle();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginPopupwindowActivity.class.getName(), login.getComponent().getClassName());

        EditText other = activity.findViewById(R.id.other);
        other.setText("0");
        assertEquals("", other.getText().toString());
        assertEquals("充值起点币:", ((TextView) activity.findViewById(R.id.sum)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** H5: signed in, a preset amount makes an order on the server and hands it to the secure payer, which answers unpaid. */
    @Test
    public void alipayTopUpAnswersUnpaid() throws Exception {
        MainActivity main = signedIn();
        // The client configuration (Alipay partner and seller) as the app caches it after loading it.
        com.jaltelio.QDReader.DataAccess.SettingsStore.putString(main.getDataAccess(), "SettingAdData",
                com.jaltelio.QDReader.network.NetworkUtil.requestString(main, "http://api.reader.example/BookStoreAPI/GetAdConfig.ashx"));
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltelio.QDReader.util.AdDataManager.class, "data", null); // read the kept configuration, as a fresh start does
        Intent alipay = chargeWay(main, 0);
        assertEquals(AlipayChargeActivity.class.getName(), alipay.getComponent().getClassName());
        AlipayChargeActivity activity = Robolectric.buildActivity(AlipayChargeActivity.class, alipay).setup().get();
        assertEquals("充值账户:reader", ((TextView) activity.findViewById(R.id.user)).getText().toString());
        activity.findViewById(R.id.yibai).performClick();
        activity.findViewById(R.id.pay).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && "支付未完成".equals(String.valueOf(shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage())));
        assertTrue(java.net.URLDecoder.decode(activity.content, "UTF-8").contains("total_fee=\"100\""));
    }

    /** H5 errors: signed out it asks for sign-in; with the server down the order fails with a toast. */
    @Test
    public void alipaySignedOutAndServerDown() throws Exception {
        MainActivity main = signedIn();
        com.jaltelio.QDReader.DataAccess.SettingsStore.putString(main.getDataAccess(), "SettingAdData",
                com.jaltelio.QDReader.network.NetworkUtil.requestString(main, "http://api.reader.example/BookStoreAPI/GetAdConfig.ashx"));
        org.robolectric.util.ReflectionHelpers.setStaticField(com.jaltelio.QDReader.util.AdDataManager.class, "data", null); // read the kept configuration, as a fresh start does
        Intent alipay = chargeWay(main, 0);
        signOut(main);
        AlipayChargeActivity activity = Robolectric.buildActivity(AlipayChargeActivity.class, alipay).setup().get();
        assertEquals(LoginPopupwindowActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        online.server.stop();
        activity.findViewById(R.id.pay).performClick();
        waitForToast("订单提交失败，请检查网络后重试");
    }
}
