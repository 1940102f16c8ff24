/*
 * Broadcast receiver that turns battery-changed intents into a percentage. It stores that
 * percentage in the host's pageSpacing and, once a pager exists, copies it to the pager and
 * redraws the page.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class BatteryLevelReceiver extends android.content.BroadcastReceiver {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    BatteryLevelReceiver(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    @Override
    public final void onReceive(android.content.Context context, android.content.Intent intent) {
        // Any other action is ignored.
        if (android.content.Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
            // This scales the raw level to 0–100. For example, level 45 with scale 50 gives 4500 /
            // 50 = 90.
            this.host.pageSpacing = (level * 100) / scale;
            // Before a pager exists the value is only kept in pageSpacing, and no redraw happens.
            if (this.host.bookPager != null) {
                this.host.bookPager.batteryLevel = this.host.pageSpacing;
                com.jaltelio.QDReader.ui.v3.view.ReadPageView.refreshPage(this.host);
            }
        }
    }
}
