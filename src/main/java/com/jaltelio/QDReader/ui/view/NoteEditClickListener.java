/*
 * Saves the text typed into a dialog's edit field as the book's note, then stores the book,
 * reloads the shelf categories, closes the dialog and shows a short toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.util.DialogUtil;

final class NoteEditClickListener implements DialogInterface.OnClickListener {
	   final BookshelfView owner;
	   private final BookItem bookItem;
	   private final EditText noteEdit;
	   
	   NoteEditClickListener(BookshelfView owner, BookItem bookItem, EditText noteEdit) {
		   this.owner = owner;
		   this.bookItem = bookItem;
		   this.noteEdit = noteEdit;
	   }
	   
	   @Override
	   public void onClick(DialogInterface d, int which) {
	      this.bookItem.note = this.noteEdit.getText().toString();
	      // The note also replaces bookName, so after the reload the shelf shows the edited text
	      // as the title.
	      this.bookItem.bookName = this.bookItem.note;
	      owner.activity.getDataAccess().saveBook(this.bookItem);
	      owner.reloadCategories();
	      DialogUtil.dismiss(d);
	      owner.activity.toastHelper.show(owner.activity, "已修改", Toast.LENGTH_SHORT);
	   }
	}
