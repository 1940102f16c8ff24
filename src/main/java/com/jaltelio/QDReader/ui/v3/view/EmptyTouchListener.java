/*
 * Touch listener that never consumes events; returning false lets the touched view and its parents
 * handle every touch normally.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.MotionEvent;
import android.view.View;

final class EmptyTouchListener implements View.OnTouchListener {
    final MainView mainView;
	
	EmptyTouchListener(MainView view)
	{
	  mainView = view;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
	  return false;
	}
}
