/*
 * Routes clicks on the buy-chapter screen by view id. Most ids go to BuyChapterActivity's static
 * actions; others open a charge screen or close this one. btnBuyChapter and btnBuySomeChapter both
 * call buyChapters, and ids not listed here are ignored.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class BuyChapterButtonListener implements View.OnClickListener {

	BuyChapterButtonListener(BuyChapterActivity chargeActivity) {
		activity=chargeActivity;
	}
	@Override
	public final void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.btnSelectAll:
			BuyChapterActivity.selectAll(activity);
			return;
		case R.id.btnBuySomeChapter:
			BuyChapterActivity.buyChapters(activity);
			return;
		case R.id.btnBack:
			intent=activity.getIntent();
			// Result code 0 goes back with the activity's own launch intent before it finishes.
			activity.setResult(0, intent);
			activity.finish();
			return;
		case R.id.txtCharge:
			intent = new Intent(activity, ChargeMainActivity.class);
			intent.putExtra("Source", "BuyChapter");
			activity.startActivity(intent);
			// Logs the charge tap, passing the current book id as the last argument.
			activity.trackEvent("BuyChapterView",
				"","","GetCharge","",String.valueOf(activity.bookId));
			return;
		case R.id.txtCharge_iap:
			intent = new Intent(activity, IAPActivity.class);
			activity.startActivity(intent);
			return;
		case R.id.buychapter_main_autobuy_txt:
			// Tapping the label flips the checkbox, so the text works as part of the checkbox.
			activity.autoBuyCheckBox.setChecked(!activity.autoBuyCheckBox.isChecked());
			return;
		case R.id.buychapter_main_updatenotify_txt:
			BuyChapterActivity.updateNotify(activity);
			return;
		case R.id.btnBuyChapter:
			BuyChapterActivity.buyChapters(activity);
			return;
		case R.id.btnBuyAllChapter:
			BuyChapterActivity.buyAllChapters(activity);
			return;
		case R.id.btnBuyChapterForward:
			BuyChapterActivity.buyChapterForward(activity);
			return;
		}
	}

	final BuyChapterActivity activity;
}
