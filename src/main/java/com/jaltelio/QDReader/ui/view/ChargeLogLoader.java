/*
 * Fetches the charge log once on a background thread and reports to the owning view's loadHandler
 * with a what 1 message. When the response has Result 0 the message has arg1 0 and the Data
 * JSONArray in obj; otherwise it has arg1 -1 and no obj.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChargeLogLoader
  implements Runnable
{
  final ChargeLogView consumeLogView;

  ChargeLogLoader(ChargeLogView chargeLogView)
  {
    consumeLogView = chargeLogView;
  }

  @Override
  public final void run()
  {
    JSONObject response = consumeLogView.apiClient.getJsonObject("http://api.reader.example/BookStoreAPI/GetChargeLog.ashx", "UTF-8");
    Message message = new Message();
    message.what = 1;
    try
    {
      // A null response, a non-zero Result, or a missing Result or Data key all end as failure.
      // Exactly one message is sent per run.
      if ((response != null) && (response.getInt("Result") == 0))
      {
        JSONArray data = response.getJSONArray("Data");
        message.arg1 = 0;
        message.obj = data;
        consumeLogView.loadHandler.sendMessage(message);
      }
      else
      {
        message.arg1 = -1;
        consumeLogView.loadHandler.sendMessage(message);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      message.arg1 = -1;
      consumeLogView.loadHandler.sendMessage(message);
    }
  }
}
