/*
 * Receives battery broadcasts and pushes the charge percentage into the reading activity and its
 * pager, so the on-page battery indicator can redraw.
 */
package com.jaltelio.QDReader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

final class BatteryReceiver extends BroadcastReceiver {
    final TextReadActivity activity;

    BatteryReceiver(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Normalised to a percentage, with the multiply done first so integer division does
            // not truncate to zero: level 50 with scale 200 gives 50*100/200 = 25.
            activity.batteryLevel = level * 100 / scale;
            // Without a pager, only the activity keeps the value and the refresh is skipped.
            if (activity.pager != null) {
                activity.pager.batteryLevel = activity.batteryLevel;
                TextReadActivity.refreshBattery(activity);
            }
        }
    }
}
