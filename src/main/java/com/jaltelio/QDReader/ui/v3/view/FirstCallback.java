/*
 * Set as pendingLoginAction when a bookmark upload reports login required; onAction asks the
 * handler's ReadPageView to upload bookmarks again.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class FirstCallback
    implements ActionCallback
{
	final ReaderHandler owner;
	
	FirstCallback(ReaderHandler readerhandler)
	{
	    super();
	    owner = readerhandler;
	}
	
	
    @Override
    public final void onAction()
    {
        ReaderHandler.getOwner(owner).uploadBookmarks();
    }
}
