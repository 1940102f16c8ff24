/*
 * Detects a leftward horizontal fling and answers it by calling dismissPanels on the activity of
 * the ChapterListView it was given; every other gesture callback does nothing and reports the
 * event unhandled.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class BookDirectoryGestureListener implements GestureDetector.OnGestureListener {
	final ChapterListView view;

	BookDirectoryGestureListener(ChapterListView directoryView) {
		this.view = directoryView;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		boolean handled;
		// All three tests must pass: the finger ends more than 200 px left of where it went down
		// (500 to 250 gives 250), drifts under 200 px vertically, and moves faster than 200 px/s
		// horizontally in either sign.
		if(start.getX() - end.getX() > 200.0F && Math.abs(start.getY() - end.getY()) < 200.0F && Math.abs(velocityX) > 200.0F) {
			this.view.activity.dismissPanels();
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
