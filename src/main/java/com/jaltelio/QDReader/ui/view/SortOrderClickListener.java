/*
 * Applies a chosen sort order. It sets host.sortField to sortOptions[i], saves it under
 * SettingSortField, and rebuilds the shelf through reloadCategories.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.util.DialogUtil;

final class SortOrderClickListener implements DialogInterface.OnClickListener {
	
	private final String[] sortOptions;
	final BookshelfView host;
	
	SortOrderClickListener(BookshelfView host, String[] sortOptions) {
		this.host = host;
		this.sortOptions = sortOptions;
	}

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // With a null dialog only the dismissal is skipped; the sort still applies.
        if (dialog != null) {
            DialogUtil.dismissDialog(dialog);
        }
        host.sortField = sortOptions[i];
        SettingsStore.saveSetting(host.activity.getDataAccess(), "SettingSortField", host.sortField);
        // Only options 2 to 5 call fillPinyin, and it runs before reloadCategories. Other indexes
        // go straight to the reload.
        if (i == 2 || i == 3 || i == 4 || i == 5) {
            host.activity.getDataAccess().fillPinyin();
        }
        host.reloadCategories();
    }
}
