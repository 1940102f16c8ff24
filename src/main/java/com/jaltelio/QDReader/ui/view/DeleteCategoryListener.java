/*
 * Handles the confirm button of a delete-category dialog: it deletes the stored category by id,
 * reloads the shelf's categories, dismisses the dialog and shows a short toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.util.DialogUtil;

final class DeleteCategoryListener implements DialogInterface.OnClickListener {
	final BookshelfView owner;
	private final BookCategory category;

	DeleteCategoryListener(BookshelfView owner, BookCategory category) {
		this.owner = owner;
		this.category = category;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The delete must run before reloadCategories, or the reload would still list this
		// category.
		this.owner.activity.getDataAccess().deleteCategory(this.category.id);
		this.owner.reloadCategories();
		DialogUtil.dismiss(dialog);
		this.owner.activity.toastHelper.show(this.owner.activity, "已删除",
				Toast.LENGTH_SHORT);
	}
}
