/*
 * Dialog button listener for ScreenDisplayActivity; its onClick is empty, so pressing the button
 * changes no setting or view.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class ScreenDisplayCancelListener implements DialogInterface.OnClickListener {
   final ScreenDisplayActivity activity;

   ScreenDisplayCancelListener(ScreenDisplayActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
