/*
 * Handles a pick in the auto-sync delay list dialog. It closes the dialog, stores the value at the
 * chosen index under the sync-delay setting, and shows a short toast that ends with the matching
 * label.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.util.DialogUtil;

/**
 * values and labels are parallel arrays indexed by the dialog's which argument, so both need the
 * same length and order as the dialog's items.
 */
final class AutoSyncDelayClickListener implements DialogInterface.OnClickListener {
   final MoreActivity activity;
   private final String[] values;
   private final String[] labels;

   AutoSyncDelayClickListener(MoreActivity activity, String[] values, String[] labels) {
      this.activity = activity;
      this.values = values;
      this.labels = labels;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if(dialog != null) {
         DialogUtil.dismissDialog(dialog);
      }

      SettingsStore.saveSetting(this.activity.getDataAccess(), "SettingAutoSyncBookCaseDelay", this.values[which]);
      Toast.makeText(this.activity, "设置成功," + this.labels[which], Toast.LENGTH_SHORT).show();
   }
}
