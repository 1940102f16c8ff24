/*
 * Dialog button listener that cancels the clicked dialog, printing and swallowing any exception
 * that cancel throws so it does not propagate.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final PluginView host;
	
	CancelClickListener(PluginView pluginView)
	{
	  host = pluginView;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	  try
	  {
	    dialog.cancel();
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	  }
	}
}
