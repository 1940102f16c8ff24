/*
 * Applies the plugin fetch outcome posted by PluginFetchTask. On what 0 it dismisses the dialog
 * and shows the newly loaded list. On what 1 it dismisses the dialog and shows a failure toast.
 */
package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.model.ImageCache;
import com.jaltelio.QDReader.util.DialogUtil;

final class PluginHandler extends Handler
{
  final PluginActivity activity;

  PluginHandler(PluginActivity paramPluginActivity)
  {
    this.activity = paramPluginActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 0:
      if (this.activity.progressDialog != null)
        DialogUtil.dismiss(this.activity.progressDialog);
      // Shows the list the fetch task loaded, then redraws.
      this.activity.pluginList = this.activity.plugins;
      this.activity.adapter.notifyDataSetChanged();
      return;
    // This empty case leaves the switch, so only what 1 reaches the failure path below; other
    // codes are ignored.
    case 1:
    }
    if (this.activity.progressDialog != null)
      DialogUtil.dismiss(this.activity.progressDialog);
    this.activity.toastHelper.show(this.activity, "获取插件列表失败，请检查网络", Toast.LENGTH_SHORT);
  }
}
