/*
 * Plain holder for the text and cover views of one book row. The byte constructor ignores its
 * argument and calls the private one.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	public TextView authorView;
	public TextView titleView;
	public TextView subtitleView;
	public TextView dateView;
	public TextView countView;
	public TextView statusView;
	public TextView descView;
	public ImageView coverView;

	private ViewHolder() {
	}

	ViewHolder(byte b) {
		this();
	}
}
