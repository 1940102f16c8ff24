/*
 * Saves the book-store no-image switch as "1" when checked or "0" when unchecked, and writes "1"
 * under SettingNewIcon11 on every change.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

final class BookStoreNoImageListener implements CompoundButton.OnCheckedChangeListener {
   final MoreActivity activity;

   BookStoreNoImageListener(MoreActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      this.activity.getDataAccess().putString("SettingBookStoreNoImage", String.valueOf(checked?1:0));
      this.activity.getDataAccess().putString("SettingNewIcon11", "1");
   }
}
