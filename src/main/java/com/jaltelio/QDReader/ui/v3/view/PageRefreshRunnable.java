/*
 * Holds one ReadPageView and passes it to the static refreshPage when run, so the refresh can be
 * queued as a Runnable.
 */
package com.jaltelio.QDReader.ui.v3.view;

/**
 * Posts a page refresh through ReadPageView.refreshPage.
 */
final class PageRefreshRunnable
    implements Runnable
{
	final ReadPageView owner;
	
	PageRefreshRunnable(ReadPageView readpageview)
	{
	    super();
	    owner = readpageview;
	}

	
    @Override
    public final void run()
    {
        ReadPageView.refreshPage(owner);
    }
}
