package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.model.ImageCache;
import com.jaltelio.QDReader.network.PluginService;

/**
 * Runs off the UI thread. On success it loads the stored plugin list and posts 0. On failure it
 * posts 1.
 */
final class PluginFetchTask
  implements Runnable
{
  final PluginClickListener owner;

  PluginFetchTask(PluginClickListener paramPluginClickListener)
  {
    this.owner = paramPluginClickListener;
  }

  @Override
  public final void run()
  {
    if (PluginService.fetchPlugins(this.owner.activity))
    {
      // The refresh runs on this thread before the handler is notified.
      this.owner.activity.plugins = ImageCache.load(this.owner.activity.application);
      this.owner.activity.handler.sendEmptyMessage(0);
      return;
    }
    this.owner.activity.handler.sendEmptyMessage(1);
  }
}
