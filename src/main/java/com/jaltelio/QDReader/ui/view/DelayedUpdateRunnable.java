/*
 * Waits 100 ms on a worker thread, then posts an ImageLoadTask for the stored gallery position
 * onto the activity's UI thread.
 */
package com.jaltelio.QDReader.ui.view;

final class DelayedUpdateRunnable implements Runnable {
	final GallerySelectionListener owner;

	DelayedUpdateRunnable(GallerySelectionListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	private final int position;

	@Override
	public final void run() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}

		GallerySelectionListener.getOwner(owner).activity.runOnUiThread(new ImageLoadTask(this, position));
	}
}
