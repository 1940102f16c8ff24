/*
 * Popup in the user-center profile that offers VIP charging and upgrading. Construction inflates
 * the layout, loads the upgrade page into a WebView, shows a loading dialog and submits
 * FetchVipInfoTask. That reply arrives at UpgradeHandler as message 2, which stores vipInfo and
 * calls updateButtons. Tapping the upgrade area goes through VipDialogClickListener to
 * startUpgrade, which submits UpgradeVipTask; its reply arrives as message 1. The handler,
 * apiClient, dialogs and JSON fields are shared state that those helper classes read directly.
 */
package com.jaltelio.QDReader.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.network.ApiClient;
import com.jaltelio.QDReader.network.NetworkUtil;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.BookStore_UserCenter_Profile;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopPopupView extends LinearLayout
{
  BaseActivity activity;
  ApiClient apiClient;
  ImageView cancelImage;
  LinearLayout chargeLayout;
  TextView chargeText;
  public LinearLayout contentView;
  private View.OnClickListener clickListener = new VipDialogClickListener(this);
  public ProgressDialog loadingDialog;
  long lastFetchTime = 0L;
  long lastUpgradeTime = 0L;
  LinearLayout.LayoutParams layoutParams;
  /**
   * Created along with the view, so the no-argument Handler is bound to the creating thread's
   * looper; the background tasks post here so that UI work runs on that thread.
   */
  Handler handler = new UpgradeHandler(this);
  LayoutInflater inflater;
  BookStore_UserCenter_Profile profile;
  public ProgressDialog upgradeDialog;
  /**
   * Taken from the profile at construction; the click listener reads UserType from it to decide
   * whether an upgrade may start.
   */
  JSONObject userInfo;
  LinearLayout updateLayout;
  TextView updateText;
  WebView webView;
  /**
   * Stays null until the status reply arrives; UpgradeHandler sets it just before calling
   * updateButtons, which dereferences it.
   */
  JSONObject vipInfo;

  public TopPopupView(Context context, BookStore_UserCenter_Profile profileView)
  {
    super(context);
    this.activity = ((BaseActivity)context);
    this.profile = profileView;
    this.inflater = LayoutInflater.from(this.activity);
    this.contentView = ((LinearLayout)this.inflater.inflate(R.layout.vip_upgrade_layout, null));
    // -2 is WRAP_CONTENT for both width and height.
    this.layoutParams = new LinearLayout.LayoutParams(-2, -2);
    addView(this.contentView, this.layoutParams);
    this.cancelImage = ((ImageView)this.contentView.findViewById(R.id.cancel_img));
    this.webView = ((WebView)this.contentView.findViewById(R.id.vip_upgrade_webview));
    this.webView.loadUrl(NetworkUtil.mapUrl("http://api.reader.example/VipUpgrade.htm"));
    this.chargeLayout = ((LinearLayout)this.contentView.findViewById(R.id.charge_layout));
    this.updateLayout = ((LinearLayout)this.contentView.findViewById(R.id.update_layout));
    this.chargeText = ((TextView)this.contentView.findViewById(R.id.charge_text));
    this.updateText = ((TextView)this.contentView.findViewById(R.id.update_text));
    this.userInfo = this.profile.userInfo;
    if ((this.loadingDialog == null) || (!this.loadingDialog.isShowing()))
    {
      // Indeterminate, non-cancelable dialog; it stays up until UpgradeHandler dismisses it on
      // message 2.
      this.loadingDialog = ProgressDialog.show(this.activity, null, "正在加载数据，请稍候...\n" + this.activity.getRandomMingju(), true, false);
      // The client is created lazily and is shared with startUpgrade.
      if (this.apiClient == null)
        this.apiClient = new ApiClient(this.activity);
      this.activity.submitTask(new FetchVipInfoTask(this));
    }
    // One listener serves all three areas and tells them apart by view id.
    this.chargeLayout.setOnClickListener(this.clickListener);
    this.updateLayout.setOnClickListener(this.clickListener);
    this.cancelImage.setOnClickListener(this.clickListener);
  }

  /**
   * While the upgrade dialog is showing, no second request is sent, because UpgradeHandler
   * dismisses it only when message 1 arrives.
   */
  static void startUpgrade(TopPopupView popupView)
  {
    if ((popupView.upgradeDialog == null) || (!popupView.upgradeDialog.isShowing()))
    {
      popupView.upgradeDialog = ProgressDialog.show(popupView.activity, null, "正在升级，请稍候...\n" + popupView.activity.getRandomMingju(), true, false);
      if (popupView.apiClient == null)
        popupView.apiClient = new ApiClient(popupView.activity);
      popupView.activity.submitTask(new UpgradeVipTask(popupView));
      // Logs the upgrade attempt through trackEvent, tagged with the device id.
      popupView.activity.trackEvent("VIPDialog", "", "", "GetUpgrade", "", popupView.activity.application.deviceId);
    }
  }

  /**
   * Sets the upgrade area from vipInfo. Result 0 gives orange and clickable; -8 gives gray and not
   * clickable; any other value gives orange and clickable. Message always becomes the label. For
   * example, Result -8 greys the button out and blocks taps. If Result or Message is missing, the
   * JSONException leaves the area unchanged.
   */
  public final void updateButtons()
  {
    int result;
    String message;
    try
    {
      result = this.vipInfo.getInt("Result");
      message = this.vipInfo.getString("Message");
      if (result == 0)
      {
        this.updateLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.deep_orange));
        this.updateText.setText(message);
        this.updateLayout.setClickable(true);
        return;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      return;
    }
    if (result == -8)
    {
      this.updateLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.gray));
      this.updateText.setText(message);
      this.updateLayout.setClickable(false);
      return;
    }
    // Every Result other than 0 and -8 ends up styled the same as 0.
    this.updateLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.deep_orange));
    this.updateText.setText(message);
    this.updateLayout.setClickable(true);
  }
}
