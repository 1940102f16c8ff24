/*
 * Applies the category picked in a choice dialog to a book. The clicked index selects an entry
 * from the list the dialog was built from, the book is saved with that category's name and id, the
 * shelf categories reload, and the dialog closes with a short toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.util.DialogUtil;

import java.util.ArrayList;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
	   final BookshelfView owner;
	   private final ArrayList choices;
	   private final BookItem bookItem;
	   
	   ChoiceClickListener(BookshelfView owner, ArrayList choices, BookItem bookItem) {
		   this.owner = owner;
		   this.choices = choices;
		   this.bookItem = bookItem;
	   }
	   
	   @Override
	   public void onClick(DialogInterface d, int which) {
	      // which must be a valid index into choices, so the list order has to match the order of
	      // the dialog's items.
	      BookCategory baseCategoryItem = (BookCategory)this.choices.get(which);
	      this.bookItem.categoryName = baseCategoryItem.name;
	      this.bookItem.categoryId = baseCategoryItem.id;
	      owner.activity.getDataAccess().saveBook(this.bookItem);
	      owner.reloadCategories();
	      DialogUtil.dismiss(d);
	      owner.activity.toastHelper.show(owner.activity, "已修改", Toast.LENGTH_SHORT);
	   }
	}
