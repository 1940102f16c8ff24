/*
 * Holder grouping two text views and a button with the UserActivity that created it; the view
 * fields are package-visible and start null.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.Button;
import android.widget.TextView;

public final class UserViewHolder {
	public UserViewHolder(final UserActivity activity) {
		this.activity = activity;
	}

	TextView nameView, infoView;
	Button actionButton;
	final UserActivity activity;
}
