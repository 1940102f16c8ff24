/*
 * Shows a toast when the daily-reading selection reaches the edge of the dates list.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class DailyReadingItemSelectedListener implements
		AdapterView.OnItemSelectedListener {
	DailyReadingItemSelectedListener(DailyReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		// The last index counts as out of range. With 5 dates, length() - 1 is 4, so position 4
		// and above show the toast.
		if (position < 0 || position >= activity.dates.length() - 1) {
			Toast.makeText(activity, "不可以再滑动了！", 2000).show();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		String.valueOf("onNothingSelected");
	}

	final DailyReadingActivity activity;
}
