/*
 * Saves the pop-menu switch under SettingPopMenu each time it toggles, writing "0" when checked
 * and "1" when unchecked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class ScreenPopMenuListener implements CompoundButton.OnCheckedChangeListener {
   final ScreenDisplayActivity activity;

   ScreenPopMenuListener(ScreenDisplayActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // The stored flag is the inverse of the switch state
      this.activity.getDataAccess().putString("SettingPopMenu", String.valueOf(checked?0:1));
   }
}
