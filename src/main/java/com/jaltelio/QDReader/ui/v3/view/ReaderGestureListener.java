/*
 * Same left-fling rule as BookDirectoryGestureListener: a qualifying fling calls dismissPanels on
 * the owner view's activity and returns true, which makes BookDirectoryView.dispatchTouchEvent
 * cancel the event for its children; the other callbacks handle nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ReaderGestureListener implements GestureDetector.OnGestureListener {
	final BookDirectoryView owner;

	ReaderGestureListener(BookDirectoryView view) {
		this.owner = view;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		boolean handled;
		// Distances use raw differences of the down and up events; only velocityX is checked, by
		// magnitude, since the X difference already fixes the direction.
		if(start.getX() - end.getX() > 200.0F && Math.abs(start.getY() - end.getY()) < 200.0F && Math.abs(velocityX) > 200.0F) {
			this.owner.activity.dismissPanels();
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
	}

	@Override
	public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent event) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
}
