/*
 * Background job that asks the VIP upgrade API for the user's current status and posts the result
 * to the popup's handler.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import org.json.JSONObject;

final class FetchVipInfoTask
  implements Runnable
{
  final TopPopupView popupView;

  FetchVipInfoTask(TopPopupView paramTopPopupView)
  {
    this.popupView = paramTopPopupView;
  }

  @Override
  public final void run()
  {
    JSONObject localJSONObject = this.popupView.apiClient.requestJson("http://api.reader.example/api/VipUpgrade.ashx?a=g");
    Message localMessage = new Message();
    // Code 2 routes the reply to the status branch of UpgradeHandler, which stores it and
    // refreshes the buttons.
    localMessage.what = 2;
    localMessage.obj = localJSONObject;
    this.popupView.handler.sendMessage(localMessage);
  }
}
