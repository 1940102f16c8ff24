/*
 * Click handler for one user row that asks the adapter's activity to switch to the user in that
 * row.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class BookItemClickListener implements View.OnClickListener {

	private final com.jaltelio.QDReader.model.UserInfo item;
	final UserAdapter owner;

	BookItemClickListener(UserAdapter userAdapter,
			com.jaltelio.QDReader.model.UserInfo userInfo) {
		this.owner = userAdapter;
		this.item = userInfo;
	}

	@Override
	public void onClick(View view) {
		// Clicking the user who is already current does nothing, so a switch runs only for a
		// different account.
		if (this.item.userId != UserAdapter.getActivity(this.owner).application
				.getCurrentUserId())
			UserAdapter.getActivity(this.owner).switchUser(this.item);
	}
}
