/*
 * Confirm listener for the settings reset. It clears stored settings, restores window brightness,
 * shows a short toast and then exits the process with status 0.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ResetConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;

    ResetConfirmClickListener(com.jaltelio.QDReader.ui.v3.view.ReadPageView host) {
        this.host = host;
    }

    /**
     * Settings are cleared in storage and the window brightness restored before the process ends.
     */
    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        this.host.readActivity.getDataAccess().resetSettings();
        this.host.windowHelper.restoreBrightness(this.host.readActivity);
        android.widget.Toast.makeText(this.host.readActivity, "\u91cd\u7f6e\u5b8c\u6bd5", android.widget.Toast.LENGTH_SHORT).show();
        // The process is ended directly, so nothing after this line in the handler runs.
        System.exit(0);
    }
}
