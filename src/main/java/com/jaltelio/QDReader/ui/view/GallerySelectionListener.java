/*
 * Reacts to gallery selection changes by starting one new thread per selection, which after a
 * short delay posts an image load for the selected position. The first selection callback is
 * skipped.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {
	private boolean firstSelectionDone;

	static BookStoreChannelView getOwner(GallerySelectionListener listener) {
		return listener.owner;
	}

	GallerySelectionListener(BookStoreChannelView owner) {
		this.owner = owner;
		firstSelectionDone = false;
	}

	final BookStoreChannelView owner;

	@Override
	public final void onItemSelected(AdapterView parent,
			View view, int position, long id) {
		// The first call only sets the flag, so the initial selection starts no thread.
		if (this.firstSelectionDone)
			(new Thread(new DelayedUpdateRunnable(this, position))).start();
		this.firstSelectionDone = true;
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
