/*
 * Handles a choice in a dialog list of purchase amounts: it dismisses the dialog, turns the chosen
 * index into a chapter count, and starts a bulk purchase on the owning activity while its loading
 * view replaces the content.
 */
package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.View;

import com.jaltelio.QDReader.util.DialogUtil;

final class BuyAmountListener implements DialogInterface.OnClickListener {
    final BuyChapterActivity activity;

    BuyAmountListener(BuyChapterActivity paramBuyChapterActivity) {
        this.activity = paramBuyChapterActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (paramDialogInterface != null) {
            DialogUtil.dismissDialog(paramDialogInterface);
        }
        // Maps the chosen list item to the number of chapters to buy
        int i = 0;
        if (paramInt == 0)
            i = 10;
        if (paramInt == 1)
            i = 20;
        if (paramInt == 2)
            i = 50;
        if (paramInt == 3)
            i = 100;
        // Indexes 0 to 3 give 10, 20, 50 or 100 chapters. Any other index leaves the count at 0,
        // so nothing is bought. For index 2 the purchase starts with 50 chapters and an empty
        // final argument.
        if (i > 0) {
            this.activity.loadingView.setVisibility(View.VISIBLE);
            this.activity.contentView.setVisibility(View.GONE);
            BuyChapterActivity.startBuy(this.activity, 2, i, "");
        }
    }
}
