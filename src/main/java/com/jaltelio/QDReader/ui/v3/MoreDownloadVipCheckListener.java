/*
 * Stores the switch state under SettingDownloadVipContentMutil as "1" or "0" on each change, and
 * writes "1" under SettingNewIcon10 alongside it.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class MoreDownloadVipCheckListener implements CompoundButton.OnCheckedChangeListener {
   final MoreActivity activity;

   MoreDownloadVipCheckListener(MoreActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      this.activity.getDataAccess().putString("SettingDownloadVipContentMutil", String.valueOf(checked?1:0));
      this.activity.getDataAccess().putString("SettingNewIcon10", "1");
   }
}
