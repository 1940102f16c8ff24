/*
 * Handles the plugin screen buttons. Sync shows a blocking progress dialog and starts a
 * PluginFetchTask on a new thread, whose outcome reaches PluginActivity's handler. Back closes the
 * activity.
 */
package com.jaltelio.QDReader.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class PluginClickListener
  implements View.OnClickListener
{
  final PluginActivity activity;

  PluginClickListener(PluginActivity paramPluginActivity)
  {
    this.activity = paramPluginActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == R.id.btnSync)
    {
      // The dialog is indeterminate and not cancelable, and its message ends with a random
      // quote.
      this.activity.progressDialog = ProgressDialog.show(this.activity, null, "正在获取插件列表,请稍候...\n" + this.activity.getRandomMingju(), true, false);
      this.activity.progressDialog.show();
      // The thread is kept on the activity in syncThread, and each sync press replaces it with a
      // new one.
      this.activity.syncThread = new Thread(new PluginFetchTask(this));
      this.activity.syncThread.start();
    }
    else if (paramView.getId() == R.id.btnBack)
    {
      this.activity.finish();
    }
  }
}
