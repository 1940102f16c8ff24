/*
 * Handles only message 13 from the user center. A positive arg1, for example 7, becomes the
 * recommend button's text "7". Zero or a negative value leaves the text as it is.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;

final class ProgressTextHandler extends Handler {
	final UserCenterView owner;

	ProgressTextHandler(UserCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 13:
			if (message.arg1 > 0)
				owner.recommendButton.setText(String.valueOf(message.arg1));
			break;
		}
	}
}
