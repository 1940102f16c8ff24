/*
 * Applies a rename typed into a dialog's text field to a bookshelf category. An empty entry only
 * shows a prompt toast and leaves the dialog open. Any other entry is stored by category id, after
 * which the shelf's categories are reloaded, the dialog is dismissed and a toast confirms the
 * change.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.util.DialogUtil;

final class RenameCategoryListener implements DialogInterface.OnClickListener {
	final BookshelfView owner;
	private final EditText nameInput;
	private final BookCategory category;

	RenameCategoryListener(BookshelfView owner, EditText nameInput, BookCategory category) {
		this.owner = owner;
		this.nameInput = nameInput;
		this.category = category;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only a zero-length entry is rejected. A name of two spaces has length 2 and is saved as
		// it is.
		if (this.nameInput.getText().toString().length() == 0) {
			this.owner.activity.toastHelper.show(this.owner.activity, "请输入分类名", Toast.LENGTH_SHORT);
		} else {
			this.owner.activity
					.getDataAccess()
					.renameCategory(this.category.id,
							this.nameInput.getText().toString());
			// The reload comes after the rename so the shelf shows the new name.
			this.owner.reloadCategories();
			DialogUtil.dismiss(dialog);
			this.owner.activity.toastHelper.show(this.owner.activity, "已修改",
					Toast.LENGTH_SHORT);
		}
	}
}
