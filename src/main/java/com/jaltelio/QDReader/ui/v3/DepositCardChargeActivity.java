/*
 * Builds a recharge screen where the user picks a preset amount or types one, and opens a target
 * URL with that amount filled in. onCreate wires the views, sets a default order of 50, and shows
 * the user name or calls requireLogin. It then attaches a shared click listener and an
 * AmountTextWatcher. The AlipayOrder is the shared state, reached through static accessors, and
 * startPayment reads its amount.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.alipay.AlipayOrder;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

public class DepositCardChargeActivity extends BaseActivity
{
  /**
   * Holds the current selection as display strings. onCreate sets it to 50 with 5000 points and
   * coins, and AmountTextWatcher overwrites it through getAlipayPayment.
   */
  private AlipayOrder alipayPayment;
  Button backButton;
  private InputMethodManager inputMethodManager;
  TextView option10Text;
  TextView option100Text;
  TextView option1000Text;
  TextView option200Text;
  TextView option30Text;
  TextView option500Text;
  TextView option50Text;
  EditText amountInput;
  Button payButton;
  public String paramKey;
  public String targetUrl;
  TextView userText;

  // Opens the target URL, filling the selected amount into its "{amount}" placeholder
  static void startPayment(DepositCardChargeActivity paramActivity)
  {
    String url = paramActivity.targetUrl;
    // Nothing happens when no URL was passed. Otherwise every "{amount}" is replaced, so
    // "...?m={amount}" with amount "50" opens "...?m=50", and a URL without the placeholder opens
    // unchanged.
    if ((url != null) && (!"".equals(url)))
    {
      String amount = paramActivity.alipayPayment.getAmount();
      paramActivity.openInBrowser(url.contains("{amount}") ? url.replace("{amount}", amount) : url);
    }
  }

  /**
   * These static accessors let helper classes in this package read and replace the order held in
   * the private field.
   */
  static AlipayOrder getAlipayPayment(DepositCardChargeActivity paramActivity)
  {
    return paramActivity.alipayPayment;
  }

  static void setAlipayPayment(DepositCardChargeActivity paramActivity, AlipayOrder paramOrder)
  {
    paramActivity.alipayPayment = paramOrder;
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getWindow().requestFeature(1);
    getWindow().setSoftInputMode(3);
    getWindow().setFlags(2048, 2048);
    setContentView(R.layout.alipay_layout);
    this.targetUrl = getIntent().getStringExtra("url");
    this.paramKey = getIntent().getStringExtra("key");
    this.userText = ((TextView)findViewById(R.id.user));
    this.sumText = ((TextView)findViewById(R.id.sum));
    this.amountInput = ((EditText)findViewById(R.id.other));
    this.payButton = ((Button)findViewById(R.id.pay));
    this.option10Text = ((TextView)findViewById(R.id.shi));
    this.option30Text = ((TextView)findViewById(R.id.sanshi));
    this.option50Text = ((TextView)findViewById(R.id.wushi));
    this.option100Text = ((TextView)findViewById(R.id.yibai));
    this.option200Text = ((TextView)findViewById(R.id.liangbai));
    this.option500Text = ((TextView)findViewById(R.id.wubai));
    this.option1000Text = ((TextView)findViewById(R.id.yiqian));
    this.backButton = ((Button)findViewById(R.id.back));
    this.inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    this.alipayPayment = new AlipayOrder();
    // The default selection is the 50 option, which matches the 100 coins per unit rate used for
    // typed amounts: 50 gives 5000.
    this.alipayPayment.setPoints("5000点");
    this.alipayPayment.setAmount("50");
    this.alipayPayment.setCoins("5000起点币");
    this.option50Text.setBackgroundResource(R.drawable.alipay_selected);
    this.option50Text.setTextColor(getResources().getColor(R.color.red));
    this.option10Text.setBackgroundResource(R.drawable.add_sort_btn);
    this.option30Text.setBackgroundResource(R.drawable.add_sort_btn);
    this.option100Text.setBackgroundResource(R.drawable.add_sort_btn);
    this.option200Text.setBackgroundResource(R.drawable.add_sort_btn);
    this.option500Text.setBackgroundResource(R.drawable.add_sort_btn);
    this.option1000Text.setBackgroundResource(R.drawable.add_sort_btn);
    this.option10Text.setTextColor(getResources().getColor(R.color.black));
    this.option30Text.setTextColor(getResources().getColor(R.color.black));
    this.option100Text.setTextColor(getResources().getColor(R.color.black));
    this.option200Text.setTextColor(getResources().getColor(R.color.black));
    this.option500Text.setTextColor(getResources().getColor(R.color.black));
    this.option1000Text.setTextColor(getResources().getColor(R.color.black));
    // The watcher is attached only at the end of onCreate, so clearing the field here leaves the
    // default order and the 5000 label untouched.
    this.amountInput.setText("");
    this.sumText.setText("充值起点币:5000起点币");
    // The saved user token decides the account line. A missing or empty token, or one whose parsed
    // user name is empty, leads to requireLogin instead.
    String token = SettingsStore.getString(getDataAccess(), "SettingUserToken", "");
    if ((token != null) && (token.length() != 0))
    {
      UserInfo userInfo = UserInfo.parse(token);
      if ((userInfo.userName != null) && (userInfo.userName.length() != 0))
        this.userText.setText("充值账户:" + userInfo.userName);
      else
        requireLogin();
    }
    else
    {
      requireLogin();
    }
    // One listener serves all seven preset options plus the pay and back buttons. The text watcher
    // is added last, after the defaults above are in place.
    ChargeClickListener listener = new ChargeClickListener(this);
    this.option10Text.setOnClickListener(listener);
    this.option30Text.setOnClickListener(listener);
    this.option50Text.setOnClickListener(listener);
    this.option100Text.setOnClickListener(listener);
    this.option200Text.setOnClickListener(listener);
    this.option500Text.setOnClickListener(listener);
    this.option1000Text.setOnClickListener(listener);
    this.payButton.setOnClickListener(listener);
    this.backButton.setOnClickListener(listener);
    this.amountInput.addTextChangedListener(new AmountTextWatcher(this));
  }
  /**
   * Assigned in onCreate and rewritten by AmountTextWatcher on each change.
   */
  TextView sumText;

}
