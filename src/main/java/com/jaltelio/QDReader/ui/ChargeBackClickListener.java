/*
 * Steps the WebView back through its history while it can, and closes the activity only when no
 * history remains.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class ChargeBackClickListener implements View.OnClickListener {

	ChargeBackClickListener(ChargeActivity chargeActivity) {
		activity=chargeActivity;
	}
	@Override
	public final void onClick(View v) {
		if(activity.webView.canGoBack()){
			activity.webView.goBack();
		}else{
			activity.finish();
		}
	}
	final ChargeActivity activity;
}
