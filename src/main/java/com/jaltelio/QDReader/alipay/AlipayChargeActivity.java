/*
 * Runs a charge screen where a logged-in user picks an amount and pays through a payment module.
 * onCreate builds the views, preselects a 50 fee order in chargeOption, checks the stored user
 * token and attaches listeners that can replace the order. submitOrder checks preconditions and
 * payment partner data, then shows the loading dialog and submits SubmitOrderTask. fetchTradeInfo
 * gets signed order content from the server and keeps it in content and sign; handleTradeInfo
 * turns that into the order string for SecurePayer, and defrayComplete posts the same pair back.
 */
package com.jaltelio.QDReader.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.model.PayInfo;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.util.AdDataManager;
import com.jaltelio.QDReader.util.TradeInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayChargeActivity extends BaseActivity {

	/**
	 * Receives message 0 from fetchTradeInfo and is passed to SecurePayer.pay, so payment results
	 * come back through it.
	 */
	private Handler				handler		= new PayHandler(AlipayChargeActivity.this);
	TextView					userText, chargeInfoText, shiText, sanshiText, wushiText, yibaiText, liangbaiText, wubaiText, yiqianText;
	EditText					otherInput;
	Button						payButton, backButton;
	ProgressDialog				loading		= null;							// 获取报文交易信息时弹出
	/**
	 * Shown only after SecurePayer.pay starts; dismissPayDialog clears it before a new one is
	 * assigned.
	 */
	private ProgressDialog		payDialog	= null;
	private InputMethodManager	inputMethodManager;
	private LinearLayout		layoutContainer;
	public String				payUrl;
	/**
	 * sign and content hold the last successful trade response, and defrayComplete posts them, so
	 * it needs a prior successful fetchTradeInfo.
	 */
	String						sign;
	String						content;

	/**
	 * Current order; onCreate sets the default and setChargeOption lets other classes replace it.
	 */
	private AlipayOrder			chargeOption;

	/**
	 * These static accessors let other classes in the package read or replace the activity's
	 * private state.
	 */
	static Handler getHandler(AlipayChargeActivity activity) {
		return activity.handler;
	}

	static AlipayOrder getChargeOption(AlipayChargeActivity activity) {
		return activity.chargeOption;
	}

	static void setChargeOption(AlipayChargeActivity activity, AlipayOrder order) {
		activity.chargeOption = order;
	}

	/**
	 * Nulling the field makes repeated calls do nothing; an exception from dismiss is printed, not
	 * thrown.
	 */
	final void dismissPayDialog() {
		try {
			if (payDialog != null) {
				payDialog.dismiss();
				payDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same pattern as dismissPayDialog but without the try, so a failing dismiss propagates.
	 */
	final void dismissProgress() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	/**
	 * Puts the chargeOption fields into the query as they are and returns null when there is no
	 * response, Result is non-zero or parsing fails. optInt returns 0 for a missing key, so a
	 * response without Result counts as success.
	 */
	final TradeInfo fetchTradeInfo()
	{
		TradeInfo ti = null;
		String url = "http://api.reader.example/Alipay/Trade.ashx" + "?subject=" + chargeOption.getSubject() + "&body=" + chargeOption.getBody() + "&total_fee="
				+ chargeOption.getTotalFee();
		String response = NetworkUtil.request(this, url);
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.optInt("Result") == 0) {
					content = jsonObject.optString("Content");
					sign = jsonObject.optString("Sign");
					// On success, stores content and sign, then signals the handler before
					// returning the TradeInfo.
					handler.sendEmptyMessage(0);
					ti = new TradeInfo(content, sign);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ti;
	}

	// 将签名后的订单信息交给支付模块，成功启动后显示支付中对话框
	static void handleTradeInfo(AlipayChargeActivity activity, TradeInfo tradeInfo) {
		try {
			if (tradeInfo == null) {
				activity.dismissProgress();
				Toast.makeText(activity, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			} else {
				String tradeSign = (String) tradeInfo.sign;
				// URLEncoder.encode throws on null, so a missing sign becomes an empty string.
				String safeSign = tradeSign == null ? "" : tradeSign;
				// For example, content "a%3D1" and sign "x+y" give
				// a=1&sign="x%2By"&sign_type="RSA".
				String orderInfo = URLDecoder.decode((String) tradeInfo.content, "utf-8") + "&sign=\"" + URLEncoder.encode(safeSign, "utf-8")
						+ "\"&sign_type=\"RSA\"";
				// Both branches close both dialogs; only a started payment opens the paying
				// dialog.
				if (new SecurePayer().pay(orderInfo, activity.handler, activity)) {
					activity.dismissPayDialog();
					activity.dismissProgress();
					activity.payDialog = AlipayDialogs.showProgress(activity, "正在支付");
				} else {
					activity.dismissPayDialog();
					activity.dismissProgress();
				}
			}
		} catch (Exception e) {
			// Any exception, such as an encoding error or a failure inside pay, ends with the same
			// toast as a null tradeInfo.
			activity.dismissProgress();
			Toast.makeText(activity, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}

	// 支付完成后将签名和报文回传给服务器
	static void defrayComplete(AlipayChargeActivity activity) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
		// Both values are HTML-encoded before posting; the success toast appears only when Result
		// is 0 or absent.
		params.add(new BasicNameValuePair("sign", TextUtils.htmlEncode(activity.sign)));
		params.add(new BasicNameValuePair("content", TextUtils.htmlEncode(activity.content)));
		String response = NetworkUtil.post(activity, "http://api.reader.example/Alipay/CallBack.ashx", params);
		if (response != null) {
			Log.v("Qdreader_Alipay", "defrayComplete-CallBack-Res:" + response);
			try {
				if (new JSONObject(response).optInt("Result") == 0) {
					Toast.makeText(activity, "支付成功,5分钟内到账,稍后请刷新账户查看余额", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.alipay_layout);
		// The result is ignored here; submitOrder runs the check again and stops on false.
		new PayPreChecker(this).check();

		Intent intent = getIntent();
		payUrl = intent.getStringExtra("url");
		layoutContainer = (LinearLayout) findViewById(R.id.layout);
		layoutContainer.setVisibility(View.VISIBLE);

		userText = (TextView) findViewById(R.id.user);
		chargeInfoText = (TextView) findViewById(R.id.sum);
		otherInput = (EditText) findViewById(R.id.other);
		payButton = (Button) findViewById(R.id.pay);

		shiText = (TextView) findViewById(R.id.shi);
		sanshiText = (TextView) findViewById(R.id.sanshi);
		wushiText = (TextView) findViewById(R.id.wushi);
		yibaiText = (TextView) findViewById(R.id.yibai);
		liangbaiText = (TextView) findViewById(R.id.liangbai);
		wubaiText = (TextView) findViewById(R.id.wubai);
		yiqianText = (TextView) findViewById(R.id.yiqian);

		backButton = (Button) findViewById(R.id.back);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Default order: the 50 fee matches the highlighted wushiText and the summary text below,
		// so all three must change together.
		chargeOption = new AlipayOrder();
		chargeOption.setBody("5000点");
		chargeOption.setTotalFee("50");
		chargeOption.setSubject("5000起点币");

		// 默认选定50元充值额
		wushiText.setBackgroundResource(R.drawable.alipay_selected);
		wushiText.setTextColor(getResources().getColor(R.color.red));
		shiText.setBackgroundResource(R.drawable.add_sort_btn);
		sanshiText.setBackgroundResource(R.drawable.add_sort_btn);
		yibaiText.setBackgroundResource(R.drawable.add_sort_btn);

		liangbaiText.setBackgroundResource(R.drawable.add_sort_btn);
		wubaiText.setBackgroundResource(R.drawable.add_sort_btn);
		yiqianText.setBackgroundResource(R.drawable.add_sort_btn);

		shiText.setTextColor(getResources().getColor(R.color.black));
		sanshiText.setTextColor(getResources().getColor(R.color.black));
		yibaiText.setTextColor(getResources().getColor(R.color.black));

		liangbaiText.setTextColor(getResources().getColor(R.color.black));
		wubaiText.setTextColor(getResources().getColor(R.color.black));
		yiqianText.setTextColor(getResources().getColor(R.color.black));

		otherInput.setText("");
		chargeInfoText.setText("充值起点币:5000起点币");

		// An empty token, or a token without a user name, leads to requireLogin; otherwise the
		// user name is shown.
		String usertokenString = SettingsStore.getString(getDataAccess(), "SettingUserToken", "");
		if ((usertokenString == null) || (usertokenString.length() == 0)) {
			requireLogin();
		} else {
			UserInfo loginUser = UserInfo.parse(usertokenString);
			if ((loginUser.userName == null) || (loginUser.userName.length() == 0)) {
				requireLogin();
			}else{
				userText.setText("充值账户:" + loginUser.userName);
			}
		}

		// One listener handles every amount option, the pay button and the back button.
		ChargeClickListener clickListener = new ChargeClickListener(this);
		shiText.setOnClickListener(clickListener);
		sanshiText.setOnClickListener(clickListener);
		wushiText.setOnClickListener(clickListener);

		yibaiText.setOnClickListener(clickListener);
		liangbaiText.setOnClickListener(clickListener);
		wubaiText.setOnClickListener(clickListener);
		yiqianText.setOnClickListener(clickListener);
		payButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);

		// Typing in the free amount field is handled by this watcher.
		otherInput.addTextChangedListener(new OtherAmountWatcher(this));

	}

	/**
	 * Back finishes the activity; other keys return false without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	static void submitOrder(AlipayChargeActivity activity) {
		/*
		 * 生成订单并启动微支付模块
		 */
		if(!new PayPreChecker(activity).check())
			return;
		
		new AdDataManager(activity);
		PayInfo payInfo=AdDataManager.getPayInfo();
		// The order can proceed only when payInfo exists and both partner and seller are
		// non-empty.
		boolean hasData = payInfo != null;
		if (hasData) {
			hasData = ((payInfo.partner != null) && (payInfo.partner.length() > 0)
					&& (payInfo.seller != null) && (payInfo.seller.length() > 0));
		}
		if (!hasData)
		{
			// 缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。
			AlipayDialogs.showAlert(activity, "提示", "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。", R.drawable.infoicon);
		} else {
			// The dialog is indeterminate and cannot be cancelled, so it stays until
			// dismissProgress closes it, as handleTradeInfo does on every outcome.
			activity.loading = ProgressDialog.show(activity, "", "正在生成订单,请稍候...\n" + activity.getRandomMingju(), true, false);
			// Order generation runs through submitTask with SubmitOrderTask.
			activity.submitTask(new SubmitOrderTask(activity));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("Qdreader_Alipay", "onDestroy");
		try {
			// If no payment dialog was ever shown, the resulting exception is caught and printed.
			payDialog.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
