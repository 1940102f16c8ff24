/*
 * Adapts an InteractionPanel to BookDetailListener. getConfig hands back the panel's configJson
 * field itself, and setDataAndLoad passes its nine arguments unchanged and in order to the panel's
 * method of the same name.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.view.BookDetailListener;

import org.json.JSONObject;

final class ReaderCallbackBridge implements BookDetailListener {
	final InteractionPanel owner;

	ReaderCallbackBridge(InteractionPanel o) {
		this.owner = o;
	}

	@Override
	public final JSONObject getConfig() {
		return owner.configJson;
	}

	@Override
	public final void setDataAndLoad(String title, int chapterCount,
			String queryField, int bookId, int orderField,
			int filterType, String filterValue, int offset, int flag) {
		owner.setDataAndLoad(title, chapterCount, queryField, bookId, orderField,
				filterType, filterValue, offset, flag);
	}
}
