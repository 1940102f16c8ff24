/*
 * Holds the cover, title, subtitle and author views of one row, together with the
 * BookStoreChannelView it was created for.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder2 {
	private ItemViewHolder2(BookStoreChannelView owner) {
		this.outer = owner;
	}

	ItemViewHolder2(BookStoreChannelView owner, byte unused) {
		this(owner);
	}

	public TextView authorView;
	public ImageView coverView;
	final BookStoreChannelView outer;
	public TextView subtitleView;
	public TextView titleView;
}
