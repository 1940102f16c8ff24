/*
 * Runnable, submitted from RecommendView.loadAds, that fetches the cover recommendation JSON off
 * the UI thread through the owner's ImageLoader and hands it to the owner's handler.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Message;

import org.json.JSONObject;

final class CoverFetchTask implements Runnable {
	final RecommendView owner;

	CoverFetchTask(RecommendView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		JSONObject json = owner.dataManager
				.fetchJson("http://api.reader.example/BookStoreAPI/CoverRecommend.ashx", "UTF-8");
		Message message = new Message();
		// Code 1 tells the receiving handler that obj carries the cover JSON.
		message.what = 1;
		message.obj = json;
		owner.handler.sendMessage(message);
	}
}
