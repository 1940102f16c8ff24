/*
 * Closes the pop-up window when a touch lands outside the pop-up menu's content view, and never
 * consumes the event.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.util.DialogUtil;

final class OutsideTouchListener
    implements android.view.View.OnTouchListener
{
	final ReadPageView owner;
	
	OutsideTouchListener(ReadPageView readpageview)
	{
	    super();
	    owner = readpageview;
	}
	
	
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        int i = (int)motionevent.getX();
        int j = (int)motionevent.getY();
        Rect rect = new Rect();
        owner.popupMenu.contentView.getHitRect(rect);
        // Every action type is tested, not only ACTION_DOWN, so a move or release outside the
        // rectangle also dismisses.
        if(!rect.contains(i, j))
            DialogUtil.dismiss(owner.popupWindow);
        return false;
    }
}
