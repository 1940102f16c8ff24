/*
 * Forwards each ACTION_DOWN (action 0) to ReadPageView.handleDown and returns true for every
 * event, so the view's own touch handling never runs.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class DownTouchListener
    implements android.view.View.OnTouchListener
{
	final ReadPageView owner;
	
	DownTouchListener(ReadPageView readpageview)
	{
	    super();
	    owner = readpageview;
	}
	
	
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == 0)
            ReadPageView.handleDown(owner);
        return true;
    }
}
