/*
 * Dialog button handler that calls System.exit(0), followed in the code by ticking the HD checkbox
 * of the MoreActivity reached through its owning ResetPromptClickListener.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class MoreExitDialogListener implements DialogInterface.OnClickListener {
	MoreExitDialogListener(final ResetPromptClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		System.exit(0);
		MoreActivity.getHdCheckBox(ResetPromptClickListener.getActivity(this.owner))
				.setChecked(true);
	}

	final ResetPromptClickListener owner;
}
