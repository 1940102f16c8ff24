/*
 * Handles a button of the create-category dialog. An empty name gets a toast and the dialog stays
 * open. Any other name is stored as a new BookCategory, after which the categories are reloaded,
 * the dialog is dismissed and a confirmation toast is shown.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.util.DialogUtil;

final class CreateCategoryListener implements DialogInterface.OnClickListener {

	CreateCategoryListener(BookshelfView bookshelfview, EditText edittext) {
        owner = bookshelfview;
        editText = edittext;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Only a length of zero is rejected, so a name made only of spaces is accepted.
        if(editText.getText().toString().length() == 0) {
            owner.activity.toastHelper.show(owner.activity, "请输入分类名", Toast.LENGTH_SHORT);
        } else {
            BookCategory bookcategory = new BookCategory();
            // createTime is in epoch milliseconds.
            bookcategory.createTime = System.currentTimeMillis();
            bookcategory.name = editText.getText().toString();
            owner.activity.getDataAccess().insertCategory(bookcategory);
            // The reload runs after the insert so the new category is part of what the shelf
            // reloads.
            owner.reloadCategories();
            DialogUtil.dismiss(dialoginterface);
            owner.activity.toastHelper.show(owner.activity, "已添加", Toast.LENGTH_SHORT);
        }
    }

    private final EditText editText;
    final BookshelfView owner;
}
