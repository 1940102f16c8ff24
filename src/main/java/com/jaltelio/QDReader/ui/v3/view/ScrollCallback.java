/*
 * Set as pendingLoginAction when a bookmark download reports login required; onAction asks the
 * handler's ReadPageView to download bookmarks again, passing true.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.ActionCallback;

final class ScrollCallback
    implements ActionCallback
{
	final ReaderHandler owner;
	
	ScrollCallback(ReaderHandler readerhandler)
	{
	    super();
	    owner = readerhandler;
	}
	
	
    @Override
    public final void onAction()
    {
        ReaderHandler.getOwner(owner).downloadBookmarks(true);
    }
}
