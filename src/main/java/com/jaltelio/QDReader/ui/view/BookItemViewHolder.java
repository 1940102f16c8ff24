/*
 * Plain holder for the cover, title, author, description, price, tag and count views of one book
 * row, read and written through its public fields.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class BookItemViewHolder {

	private BookItemViewHolder() {
	}

	BookItemViewHolder(byte unused) {
		this();
	}
	public TextView authorView;
	public TextView countView;
	public ImageView coverView;
	public TextView descView;
	public TextView priceView;
	public TextView tagView;
	public TextView titleView;
}
