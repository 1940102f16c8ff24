package com.jaltelio.QDReader.ui.v3.view;

/**
 * Waits 100 ms on the calling thread, then posts an ImageLoadTask to the owner's activity UI
 * thread. The task carries the saved index.
 */
final class DelayedUiRunnable implements Runnable {
	final SpinnerSelectionListener owner;
	private final int delayedIndex;

	DelayedUiRunnable(SpinnerSelectionListener owner, int delayedIndex) {
		this.owner = owner;
		this.delayedIndex = delayedIndex;
	}

	@Override
	public final void run() {
		// An interrupted sleep is only logged and the task is still posted. On the UI thread this
		// sleep would freeze the screen, so run it elsewhere.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SpinnerSelectionListener.getOwner(owner).activity.runOnUiThread(new ImageLoadTask(this,
				delayedIndex));
	}
}
