/*
 * Receives the colour picked in a colour picker and saves it as a decimal string. fontMode, fixed
 * at construction, decides whether the colour becomes the font colour or the background colour.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.colorpicker.ReadStyleColorCallback;

final class ReadStyleColorListener implements ReadStyleColorCallback {
   final ReadStyleActivity activity;
   /**
    * When true, colours go to SettingFontColor; when false, they go to SettingBackColor.
    */
   private final boolean fontMode;

   ReadStyleColorListener(ReadStyleActivity activity, boolean fontMode) {
      this.activity = activity;
      this.fontMode = fontMode;
   }

   @Override
   public final void onColorSelected(int color) {
      if(this.fontMode) {
         this.activity.getDataAccess().putString("SettingFontColor", String.valueOf(color));
      } else {
         // A chosen background colour replaces any background image
         this.activity.getDataAccess().putString("SettingBackColor", String.valueOf(color));
         this.activity.getDataAccess().putString("SettingBackImage", "-999");
      }

   }
}
