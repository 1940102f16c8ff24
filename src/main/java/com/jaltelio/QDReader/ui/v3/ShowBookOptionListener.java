/*
 * Reacts to page changes in the book screen. Each selection updates the tab bar and then loads the
 * content for that page.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.view.ItemDragCallback;

final class ShowBookOptionListener implements ItemDragCallback {
   final ShowBookActivity activity;

   ShowBookOptionListener(ShowBookActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageScrolled(int option) {
   }

   @Override
   public final void onPageSelected(int option) {
      // Tabs are updated for any page, but only pages 0 to 3 load content: 0 loads book info, 1
      // the directory, 2 shows the panel and 3 loads extra data. Other values load nothing.
      ShowBookActivity.updateTabs(this.activity, option);
      if(option == 0) {
         this.activity.infoView.loadBook(this.activity.bookId);
      } else if(option == 1) {
         this.activity.listView.loadDirectory();
      } else if(option == 2) {
         this.activity.panelView.show();
      } else if(option == 3) {
         this.activity.extraView.loadData();
      }

   }
}
