/*
 * Dialog button listener for ReadStyleActivity whose onClick ignores both the dialog and the
 * button index, so it changes no state.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class ReadStyleCancelListener implements DialogInterface.OnClickListener {
   final ReadStyleActivity activity;

   ReadStyleCancelListener(ReadStyleActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
