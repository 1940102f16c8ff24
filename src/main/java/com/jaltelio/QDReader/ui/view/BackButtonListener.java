/*
 * Handles clicks for the charge log view: only a click on the view with id bookstore_back acts,
 * setting the profile view's selectedIndex to -1 and calling showLoginState(true) on the user
 * center view.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class BackButtonListener implements View.OnClickListener {
    final ChargeLogView chargeLogView;

    BackButtonListener(ChargeLogView chargeLogView) {
        this.chargeLogView = chargeLogView;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.bookstore_back) {
            chargeLogView.userCenterView.profileView.selectedIndex = -1;
            chargeLogView.userCenterView.showLoginState(true);
        }
    }
}
