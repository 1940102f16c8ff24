/*
 * Routes taps on the auto-buy screen: back finishes the activity, cancel hands off to
 * cancelAutoBuy, and a row tap goes to the shared toggle helper.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Back and cancel buttons of the auto-buy list; a row tap toggles its selection.
 */
final class AutoBuyClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    final AutoBuyActivity activity;

    AutoBuyClickListener(AutoBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            activity.finish();
        } else if (view.getId() == R.id.autobuy_cancel) {
            AutoBuyActivity.cancelAutoBuy(activity);
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The checkbox comes from the AutoBuyViewHolder kept in the tapped row's tag, and the
        // position is the same index the selection list stores.
        UpdateItemClickListener.toggle(activity.selectedPositions, position, ((AutoBuyViewHolder) view.getTag()).checkBox);
    }
}
