/*
 * Handles a pick from the auto-sync delay list: it closes the dialog, saves delayValues[item]
 * under the key SettingAutoSyncBookCaseDelay, and shows a short toast with the label at the same
 * index.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.util.DialogUtil;

final class AutoSyncDelayClickListener implements DialogInterface.OnClickListener {
	/**
	 * delayValues and delayLabels are read at the same item index, so both must follow the order
	 * of the shown list and have an entry for each item.
	 */
	private final String[] delayValues;
	private final String[] delayLabels;
	final BookshelfView host;
	
	AutoSyncDelayClickListener(BookshelfView host, String[] delayValues, String[] delayLabels) {
		this.host = host;
		this.delayValues = delayValues;
		this.delayLabels = delayLabels;
	}

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        DialogUtil.dismissDialog(dialog);
        SettingsStore.saveSetting(host.activity.getDataAccess(), "SettingAutoSyncBookCaseDelay", delayValues[item]);
        host.activity.toastHelper.show(host.activity, "设置成功," + delayLabels[item], Toast.LENGTH_SHORT);
    }
}
