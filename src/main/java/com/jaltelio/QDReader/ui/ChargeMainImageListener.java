/*
 * Image-load callback tied to the charge main activity. Its onImageLoaded body is empty, so a
 * delivered drawable and URL cause no action.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.drawable.Drawable;

import com.jaltelio.QDReader.util.ImageCallback;

final class ChargeMainImageListener implements ImageCallback {
	ChargeMainImageListener(ChargeMainActivity chargeMainActivity) {
		activity = chargeMainActivity;
	}

	@Override
	public final void onImageLoaded(Drawable imageDrawable, String imageUrl) {

	}

	final ChargeMainActivity activity;
}
