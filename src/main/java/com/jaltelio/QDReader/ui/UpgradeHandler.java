/*
 * Runs on the popup's thread and applies the two background replies. Message 1, the upgrade
 * result, closes the upgrade dialog and toasts the server message; on success it closes the popup
 * and calls initAd. Message 2, the status, closes the loading dialog, stores the JSON and
 * refreshes the buttons. In both branches a null reply shows a network-failure toast and stops
 * there.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class UpgradeHandler extends Handler
{
  final TopPopupView popupView;

  UpgradeHandler(TopPopupView paramTopPopupView)
  {
    this.popupView = paramTopPopupView;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 1:
      if ((this.popupView.upgradeDialog != null) && (this.popupView.upgradeDialog.isShowing()))
        this.popupView.upgradeDialog.dismiss();
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      if (localJSONObject == null)
      {
        Toast.makeText(this.popupView.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
        return;
      }
      try
      {
        int i = localJSONObject.getInt("Result");
        String str = localJSONObject.getString("Message");
        // A non-zero Result shows its message and leaves the popup open. Result 0, or a JSON parse
        // error, goes on to close the popup.
        if (i != 0)
        {
          Toast.makeText(this.popupView.activity, str, Toast.LENGTH_LONG).show();
          return;
        }
        Toast.makeText(this.popupView.activity, str, Toast.LENGTH_LONG).show();
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      this.popupView.profile.dismissPopup();
      this.popupView.profile.initAd();
      return;
    // This case is empty, so message 2 leaves the switch and runs the status code below.
    case 2:
    }
    if ((this.popupView.loadingDialog != null) && (this.popupView.loadingDialog.isShowing()))
      this.popupView.loadingDialog.dismiss();
    JSONObject localJSONObject1 = (JSONObject)paramMessage.obj;
    if (localJSONObject1 == null)
    {
      Toast.makeText(this.popupView.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
      return;
    }
    this.popupView.vipInfo = localJSONObject1;
    this.popupView.updateButtons();
  }
}
