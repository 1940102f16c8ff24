/*
 * Child views of one search result row, stored as the row view's tag by SearchListAdapter.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchViewHolder {

	public SearchViewHolder() {
	}

	public ImageView coverView;
	public TextView nameView;
	public TextView authorView;
	public TextView chapterView;
	public TextView timeView;
}
