package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one row's child views; the fields stay null until whoever inflates the row sets them.
 */
final class BookItemHolder {


    private BookItemHolder() {
    }
    public ImageView coverView;
    public ImageView iconView;
    public LinearLayout loadingLayout;
    public TextView titleView;
    public TextView detailView;

	/**
	 * The byte argument is ignored.
	 */
	BookItemHolder(byte b) {
		this();
	}
}
