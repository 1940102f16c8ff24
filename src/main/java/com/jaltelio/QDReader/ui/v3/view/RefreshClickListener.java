/*
 * Click handler for a DropDownToRefreshListView that finishes the refresh, checking the list's
 * state on every click.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final DropDownToRefreshListView outer;

    private RefreshClickListener(DropDownToRefreshListView dropDownToRefreshListView) {
        this.outer = dropDownToRefreshListView;
    }

    RefreshClickListener(DropDownToRefreshListView dropDownToRefreshListView, byte unused) {
        this(dropDownToRefreshListView);
    }

    @Override
    public final void onClick(View v) {
        // A click while the state is REFRESHING does nothing, so completeRefresh runs only from
        // other states.
        if (DropDownToRefreshListView.getState(this.outer) != RefreshState.REFRESHING) {
            this.outer.completeRefresh();
        }
    }
}
