/*
 * Lets the user drag the browser's icon container vertically, keeping it between the top of its
 * parent and the browser's bottomOffset. Down records the raw Y. Each move shifts the container by
 * the change since lastY and stores the new top in pendingTop. Up ends the drag.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener
        implements android.view.View.OnTouchListener
{

    DragTouchListener(WebBrowserView webbrowserview)
    {
        panel = webbrowserview;
        dragging = false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        case 0: // '\0'
            lastY = (int)motionevent.getRawY();
            break;

        case 2: // '\002'
            // Once dragging, even moves under 20 px shift the container.
            int j1 = (int)motionevent.getRawY() - lastY;
            // moves within 20px do not start a drag
            if(!dragging && j1 > -20 && j1 < 20)
            {
                dragging = false;
            } else
            {
                dragging = true;
                int i1 = panel.iconContainer.getTop() + j1;
                int i2 = j1 + panel.iconContainer.getBottom();
                // Clamp example: a top of 10 with j1 of -30 gives i1 of -20. This is reset to 0,
                // and the bottom becomes the container's height.
                if(i1 < 0)
                {
                    i1 = 0;
                    i2 = 0 + panel.iconContainer.getHeight();
                }
                if(i2 > panel.bottomOffset)
                {
                    i2 = panel.bottomOffset;
                    i1 = i2 - panel.iconContainer.getHeight();
                }
                panel.iconContainer.layout(0, i1, panel.iconContainer.getRight(), i2);
                panel.pendingTop = i1;
                // lastY is updated only when the container moves, so small ignored moves add up
                // until they pass 20 px.
                lastY = (int)motionevent.getRawY();
                return true;
            }
            break;

        case 1: // '\001'
            // Consuming the up that ends a drag keeps it from also acting as a click, while a
            // plain tap returns false.
            if(dragging)
            {
                dragging = false;
                return true;
            }
            break;
        }
        return false;
    }

    int lastY;
    final WebBrowserView panel;
    boolean dragging;
}
