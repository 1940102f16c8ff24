package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's views so they are looked up once. Holding outer keeps the owning view
 * reachable.
 */
final class ItemViewHolder2 {
	ItemViewHolder2(BookStoreChannelView owner) {
		this.outer = owner;
	}

	public TextView authorView;
	public ImageView coverView;
	final BookStoreChannelView outer;
	public TextView subtitleView;
	public TextView titleView;
}
