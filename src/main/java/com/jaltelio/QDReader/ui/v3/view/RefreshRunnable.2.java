package com.jaltelio.QDReader.ui.v3.view;

/**
 * Posts a page refresh through ReadPageView.refreshPage.
 */
final class RefreshRunnable
    implements Runnable
{
	final ReadPageView owner;
	
	RefreshRunnable(ReadPageView readpageview)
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
