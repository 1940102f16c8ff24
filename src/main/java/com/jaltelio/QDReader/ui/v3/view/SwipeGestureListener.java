package com.jaltelio.QDReader.ui.v3.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener implements GestureDetector.OnGestureListener {
	final InteractionPanel owner;

	SwipeGestureListener(InteractionPanel o) {
		this.owner = o;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		// Only a rightward swipe counts: more than 200 px right, less than 200 px vertical drift
		// and over 200 px/s horizontal speed; it closes the panel through the reader's callback.
		// With no recommendPanel, every fling goes unhandled.
		if (owner.recommendPanel != null
				&& (e2.getX() - e1.getX()) > 200.0F
				&& Math.abs(e1.getY() - e2.getY()) < 200.0F
				&& Math.abs(velocityX) > 200.0F) {
			owner.callback.refresh();
			handled = true;
		}
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
