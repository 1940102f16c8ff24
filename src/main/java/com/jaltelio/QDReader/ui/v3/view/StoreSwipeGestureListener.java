/*
 * Turns a horizontal fling on the book store view into a one-step slide; each other gesture
 * callback returns false or does nothing, so only onFling can consume a gesture.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class StoreSwipeGestureListener
    implements GestureDetector.OnGestureListener
{

    StoreSwipeGestureListener(BookStoreView bookstoreview)
    {
        view = bookstoreview;
    }

    public final boolean onDown(MotionEvent motionevent)
    {
        return false;
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        // A swipe needs over 200 px of horizontal travel, under 200 px of vertical drift and over
        // 200 px/s horizontal speed. For example, down at x=500 and up at x=250 gives 250 px and
        // slides forward; the mirror-image swipe slides backward.
        if(motionevent.getX() - motionevent1.getX() > 200F && Math.abs(motionevent.getY() - motionevent1.getY()) < 200F && Math.abs(f) > 200F)
            view.slideForward(1);
        else
        if(motionevent1.getX() - motionevent.getX() > 200F && Math.abs(motionevent.getY() - motionevent1.getY()) < 200F && Math.abs(f) > 200F)
            view.slideBackward(1);
        else
            return false;
        // True tells the detector that the fling was used.
        return true;
    }

    public final void onLongPress(MotionEvent motionevent)
    {
    }

    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        return false;
    }

    public final void onShowPress(MotionEvent motionevent)
    {
    }

    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }

    final BookStoreView view;
}
