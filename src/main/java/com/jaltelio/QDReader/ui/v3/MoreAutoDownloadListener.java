/*
 * Stores the auto-download-next-chapter switch as the string "1" when checked and "0" when
 * unchecked, each time its state changes.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class MoreAutoDownloadListener implements CompoundButton.OnCheckedChangeListener {
   final MoreActivity activity;

   MoreAutoDownloadListener(MoreActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      this.activity.getDataAccess().putString("SettingAutoDownloadNextChapter", String.valueOf(checked?1:0));
   }
}
