/*
 * Loads the next page of the chapter list: it drops the cached page, moves the offset on by 20 and
 * calls loadPage.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class BuyChapterPageClickListener implements View.OnClickListener {

	BuyChapterPageClickListener(BuyChapterActivity chargeActivity) {
		activity=chargeActivity;
	}
	@Override
	public final void onClick(View v) {
		activity.pageCache=null;
		activity.pageOffset+=20;
		BuyChapterActivity.loadPage(activity);
	}
	final BuyChapterActivity activity;
}
