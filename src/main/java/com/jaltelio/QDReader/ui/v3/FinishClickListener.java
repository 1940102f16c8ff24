/*
 * Closes the FilterActivity it was built with, by calling finish on it whenever the view is
 * clicked.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
   final FilterActivity activity;

   FinishClickListener(FilterActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
