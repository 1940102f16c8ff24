/*
 * Sets the browser's bottom bar to GONE when the animation ends, so the bar stays out of the
 * layout afterwards; start and repeat events are ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
	final WebBrowserView owner;

	HideAnimationListener(WebBrowserView o) {
		this.owner = o;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.bottomBar.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
