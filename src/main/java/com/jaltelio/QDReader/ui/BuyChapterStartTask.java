/*
 * Starts a new thread that runs BuyChapterTask and keeps it in the activity's loadThread field.
 */
package com.jaltelio.QDReader.ui;

final class BuyChapterStartTask implements Runnable {

	BuyChapterStartTask(BuyChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loadThread = new Thread(new BuyChapterTask(this));
		activity.loadThread.start();
	}

	final BuyChapterActivity activity;
}
