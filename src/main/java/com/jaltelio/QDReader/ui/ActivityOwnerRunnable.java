/*
 * Bridges a deferred action to the read screen: firing it makes the owning controller's presenter
 * refresh.
 */
package com.jaltelio.QDReader.ui;

final class ActivityOwnerRunnable implements ActionCallback {
    final ReadActivityController owner;

    ActivityOwnerRunnable(ReadActivityController owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        ReadActivityController.getPresenter(owner).refresh();
    }
}
