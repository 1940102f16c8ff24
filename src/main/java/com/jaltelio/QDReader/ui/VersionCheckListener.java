/*
 * Bridges an update check to MainActivity. Each callback hides the progress dialog. When
 * showResult is set, the result code becomes a text message with what 1, posted to the activity's
 * UI handler.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.network.UpdateCheckCallback;

final class VersionCheckListener
  implements UpdateCheckCallback
{
  final MainActivity activity;
  private final boolean showResult;

  VersionCheckListener(MainActivity paramMainActivity, boolean paramBoolean)
  {
    this.activity = paramMainActivity;
    this.showResult = paramBoolean;
  }

  @Override
  public final void onStart()
  {
    MainActivity.hideDialog(this.activity.progressDialog);
  }

  @Override
  public final void onFinish()
  {
    MainActivity.hideDialog(this.activity.progressDialog);
  }

  @Override
  public final void onResult(int paramInt)
  {
    // Only -1 and 0 produce a message, and only if showResult is true; any other code posts
    // nothing here, and the dialog is hidden either way.
    if ((paramInt == -1) && (this.showResult))
    {
      Message localMessage2 = new Message();
      localMessage2.what = 1;
      localMessage2.obj = "无法连接到服务器，请检查网络";
      MainActivity.getUiHandler(this.activity).sendMessage(localMessage2);
    }
    else if ((paramInt == 0) && (this.showResult))
    {
      Message localMessage1 = new Message();
      localMessage1.what = 1;
      localMessage1.obj = "您已经是最新版本";
      MainActivity.getUiHandler(this.activity).sendMessage(localMessage1);
    }
    MainActivity.hideDialog(this.activity.progressDialog);
  }
}
