/*
 * Sends checkbox changes from the last-page header back to the owning view. The update-notice box
 * saves or cancels the update reminder and mirrors it in a flag. The auto-buy box starts a
 * background thread.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.CompoundButton;

import com.jaltelio.QDReader_C2162767.R;

final class LastPageCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LastPageView owner;

    LastPageCheckListener(LastPageView paramLastPageView) {
        owner = paramLastPageView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        if (paramCompoundButton.getId() == R.id.update_notice_cbx) {
            if (!paramBoolean) {
                owner.updateNoticeEnabled = false;

                owner.cancelUpdateNotify();

            } else if (paramBoolean) {
                owner.setUpdateNotify();

                owner.updateNoticeEnabled = true;

            }

        } else if (paramCompoundButton.getId() == R.id.auto_buy_cbx) {

            // Every auto-buy change, on or off, starts a new thread; the new checked state is not
            // passed along.
            LastPageView.startLoadThread(owner);

        }
    }
}
