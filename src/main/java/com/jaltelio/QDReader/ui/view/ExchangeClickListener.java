/*
 * Dialog button handler that makes sure the profile has an ImageLoader, then queues the exchange
 * task on the activity's pool.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;

/**
 * Sends the confirmed read-card code to the server on the activity's pool.
 */
final class ExchangeClickListener implements DialogInterface.OnClickListener {

    final ProfileClickListener owner;

    ExchangeClickListener(ProfileClickListener owner) {
        this.owner = owner;
    }

    /**
     * Static accessor that lets the queued task reach the owning ProfileClickListener.
     */
    static ProfileClickListener getOwner(ExchangeClickListener listener) {
        return listener.owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BookStore_UserCenter_Profile profile = ProfileClickListener.getProfile(owner);
        // The loader is created lazily, only when it is first needed.
        if (profile.adLoader == null) {
            profile.adLoader = new com.jaltelio.QDReader.network.ImageLoader(profile.activity);
        }
        profile.activity.submitTask(new ExchangeDuShuQuanRunnable(this));
    }
}
