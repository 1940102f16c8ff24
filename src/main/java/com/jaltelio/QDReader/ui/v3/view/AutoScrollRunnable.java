/*
 * Runs a loop that, while the owning view's autoReadMode flag stays set, sleeps autoScrollSpeed
 * milliseconds and then posts message 4 to the view's uiHandler.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class AutoScrollRunnable
    implements Runnable
{
	final ReadPageView owner;
	
	AutoScrollRunnable(ReadPageView readpageview)
	{
	    super();
	    owner = readpageview;
	}
	
    @Override
    public final void run()
    {
        do
        {
            if(!owner.autoReadMode)
                break;
            try
            {
                // An interrupted sleep still posts a step; the loop ends only when autoReadMode is
                // found false at the top.
                Thread.sleep(owner.autoScrollSpeed);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
            owner.uiHandler.sendEmptyMessage(4);
        } while(true);
    }
}
