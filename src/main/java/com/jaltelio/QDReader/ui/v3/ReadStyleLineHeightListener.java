/*
 * Applies a line-height choice from a list dialog: it shows the option text, saves the chosen
 * index and closes the dialog.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.util.DialogUtil;

final class ReadStyleLineHeightListener implements DialogInterface.OnClickListener {
   final ReadStyleActivity activity;

   ReadStyleLineHeightListener(ReadStyleActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // which indexes lineHeightOptions, so the dialog's items must match that array in order.
      String option = this.activity.lineHeightOptions[which];
      ReadStyleActivity.getLineHeightText(this.activity).setText(option);
      // The index, not the option text, is what gets stored; picking the third entry, for example,
      // saves "2".
      this.activity.selectedFontName = String.valueOf(which);
      this.activity.getDataAccess().putString("SettingLineHeight", this.activity.selectedFontName);
      DialogUtil.dismissDialog(dialog);
   }
}
