/*
 * Opens the tapped book from ShakeActivity's bookArray and then logs a "Shake" tracking event with
 * the position and book ID.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

final class ShakeItemClickListener2 implements AdapterView.OnItemClickListener {
	final ShakeActivity activity;

	ShakeItemClickListener2(ShakeActivity shakeActivity) {
		this.activity = shakeActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		int bookId = 0;
		// When there is no object at the position, optJSONObject returns null and the exception is
		// caught. bookId then stays 0, no book opens, and the event still goes out with "0".
		try {
			bookId = activity.bookArray.optJSONObject(position).optInt(
					"BookId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bookId > 0)
			activity.openBook(bookId);
		activity.trackEvent("Shake", "", String.valueOf(position), "GetBook",
				String.valueOf(bookId), activity.application.channel);
	}
}
