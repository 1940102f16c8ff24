/*
 * Background job that sends the upgrade request and posts the result to the popup's handler as
 * message 1. UpgradeHandler then reports the outcome and, on success, closes the popup.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import org.json.JSONObject;

final class UpgradeVipTask
  implements Runnable
{
  final TopPopupView popupView;

  UpgradeVipTask(TopPopupView paramTopPopupView)
  {
    this.popupView = paramTopPopupView;
  }

  @Override
  public final void run()
  {
    JSONObject localJSONObject = this.popupView.apiClient.requestJson("http://api.reader.example/api/VipUpgrade.ashx?a=u");
    Message localMessage = new Message();
    localMessage.what = 1;
    localMessage.obj = localJSONObject;
    this.popupView.handler.sendMessage(localMessage);
  }
}
