package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.vipupgrade.ProgressChangeListener;

/**
 * Forwards progress changes to the view.
 */
final class ProgressListener
    implements ProgressChangeListener
{
	final ReadPageView owner;
	
	ProgressListener(ReadPageView readpageview)
	{
	    super();
	    owner = readpageview;
	}
	
    @Override
    public final void onProgressChanged(int i)
    {
        // The progress value is a percentage of the book.
        owner.setReadProgress(i);
    }
}
