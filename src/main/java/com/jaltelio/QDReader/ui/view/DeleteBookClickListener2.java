/*
 * Carries out a confirmed book deletion from the shelf. When the dialog's check box is ticked, a
 * book of type qd gets a background task plus a tracking event, while any other book has the file
 * at its filePath deleted. In every case the book's files are then cleared through BookCacheHelper
 * with the activity's data access, the shelf categories reload and a toast confirms.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.util.DialogUtil;

import java.io.File;

final class DeleteBookClickListener2 implements DialogInterface.OnClickListener {
	   final BookshelfView owner;
	   private final CheckBox checkBox;
	   private final BookItem bookItem;
	   
	   static BookshelfView getOuter(DeleteBookClickListener2 listener) {
		   return listener.owner;
	   }
	   
	   DeleteBookClickListener2(BookshelfView owner, CheckBox checkBox, BookItem bookItem) {
		   this.owner = owner;
		   this.checkBox = checkBox;
		   this.bookItem = bookItem;
	   }
	   
	   @Override
	   public void onClick(final DialogInterface d, int which) {
	      if (this.checkBox.isChecked()) {
	         // bookType must be non-null here; the match ignores letter case.
	         if (bookItem.bookType.equalsIgnoreCase("qd")) {
	        	 owner.activity.submitTask(new BookshelfResultRunnable(this, bookItem));
		         owner.activity.trackEvent("", "", "", "DeleteBookCase", String.valueOf(bookItem.bookId), String.valueOf(owner.activity.application.getCurrentUserId()));
		     } else {
		    	 File file = new File(bookItem.filePath);
		         try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
		     }
	      }
	      BookCacheHelper.deleteBookFiles(bookItem, owner.activity.getDataAccess());
	      owner.reloadCategories();
	      // d may be null, in which case only the dismissal is skipped and the toast still shows.
	      if(d != null) DialogUtil.dismiss(d);
	      owner.activity.toastHelper.show(owner.activity, "已删除", Toast.LENGTH_SHORT);
	   }
	}
