/*
 * Marks an index as selected on the FindView reached through the owner chain and redraws its dot
 * indicator with one dot per galleryData entry.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ImageLoadTask implements Runnable {
	final DelayedUiRunnable owner;
	private final int index;

	ImageLoadTask(DelayedUiRunnable o, int i) {
		this.owner = o;
		this.index = i;
	}

	@Override
	public final void run() {
		FindView.setSelectedIndex(SpinnerSelectionListener.getOwner(owner.owner), index);
		// The active dot is the index modulo the data length, so index 7 over 5 entries lights dot
		// 2; galleryData must not be empty.
		FindView.getImageView(SpinnerSelectionListener.getOwner(owner.owner))
				.setImageBitmap(SpinnerSelectionListener.getOwner(owner.owner)
				.createDotIndicator(SpinnerSelectionListener.getOwner(owner.owner).galleryData.length(),
				index % SpinnerSelectionListener.getOwner(owner.owner).galleryData.length()));
	}
}
