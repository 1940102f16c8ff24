/*
 * Dialog button listener for ReadStyleActivity that does nothing on click; it reads neither the
 * dialog nor the pressed button.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

final class ReadStyleDismissListener implements DialogInterface.OnClickListener {
   final ReadStyleActivity activity;

   ReadStyleDismissListener(ReadStyleActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
