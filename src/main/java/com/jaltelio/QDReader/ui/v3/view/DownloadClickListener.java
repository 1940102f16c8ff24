/*
 * Dialog button listener that starts downloading the plugin view's item, first setting the status
 * text and showing the progress bar so the user sees feedback before the download call.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;
import android.view.View;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final PluginView pluginView;
	
	DownloadClickListener(PluginView view)
	{
	  pluginView = view;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	  pluginView.statusText.setText("下载中");
	  pluginView.progressBar.setVisibility(View.VISIBLE);
	  pluginView.downloader.startDownload(pluginView.pluginItem);
	}
}
