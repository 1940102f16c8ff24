/*
 * Holds four TextView references for a list row; the byte constructor only delegates to the
 * private one.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.TextView;

final class ViewHolder2 {
	public TextView titleText;
	public TextView authorText;
	public TextView latestText;
	public TextView groupText;

	private ViewHolder2() {}

	ViewHolder2(byte b) {
		this();
	}
}
