/*
 * Runnable that switches the interaction panel's tab center to a tab chosen by the page title:
 * "yp" selects the ticket tab and "ds" the reward tab.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class CommandRunnable implements Runnable {
    final InteractionPanel host;
	
	CommandRunnable(InteractionPanel panel)
	{
	  host = panel;
	}
	
	@Override
	public final void run()
	{
	  // A null or empty title does nothing. Matching ignores case, and each branch also requires
	  // its panel to be non-null before selecting.
	  if ((host.pageTitle != null) && (host.pageTitle.length() > 0))
	  {
	    if (host.pageTitle.equalsIgnoreCase("yp"))
	    {
	      if (host.ticketPanel != null)
	        host.tabCenter.selectTab(host.visibleTabCount);
	    }
	    else if ((host.pageTitle.equalsIgnoreCase("ds")) && (host.rewardPanel != null)) {
	      host.tabCenter.selectTab(host.rewardTabIndex);
	    }
	  }
	}

}
