/*
 * Handles check changes for two toggles on the chapter purchase screen, telling them apart by view
 * id. The auto-buy toggle stores 1 or 0 for the activity's book through its data access. The
 * update-notify toggle calls a static toggle on the activity and ignores the new checked state.
 */
package com.jaltelio.QDReader.ui;

import android.widget.CompoundButton;

import com.jaltelio.QDReader_C2162767.R;

final class AutoBuyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BuyChapterActivity activity;

    AutoBuyCheckListener(BuyChapterActivity paramBuyChapterActivity) {
        this.activity = paramBuyChapterActivity;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        if (paramCompoundButton.getId() == R.id.buychapter_main_autobuy) {
            this.activity.getDataAccess().setAutoBuy(this.activity.bookId, paramBoolean ? 1 : 0);
        } else if (paramCompoundButton.getId() == R.id.buychapter_main_updatenotify) {
            BuyChapterActivity.toggleUpdateNotify(this.activity);
        }
    }
}
