/*
 * Opens the book whose BookId is read from the gallery element at the clicked position, but only
 * when that ID is positive. The click is tracked either way with the position, the ID (0 if
 * unreadable) and the app's source.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;
import com.jaltelio.QDReader.ui.MainActivity;

import org.json.JSONObject;

final class RecommendItemClickListener2 implements AdapterView.OnItemClickListener {
	final RecommendView owner;
	RecommendItemClickListener2(RecommendView recommendView) {
		owner = recommendView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int bookId = 0;
		try {
			JSONObject item = this.owner.galleryData.getJSONObject(position);
			int j = item.getInt("BookId");
			bookId = j;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bookId > 0)
			this.owner.openBook(bookId);
		MainActivity homeView = this.owner.activity;
		homeView.trackEvent("GetCoverRecommend", "", String.valueOf(position), "GetBook",
				String.valueOf(bookId), this.owner.activity.application.source);
	}
}
