/*
 * Handles taps on the file browser. The back button finishes the screen. A folder row, including
 * "..", opens that folder. A book file is imported into the chosen category; on success the screen
 * finishes with RESULT_OK.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;

/**
 * A folder row opens the folder; a book file is imported and the screen returns RESULT_OK.
 */
final class FileBrowserClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    final FileBrowserActivity activity;

    FileBrowserClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only the back button is handled, though the same listener could be set on other views.
        if (view.getId() == R.id.btnBack) {
            activity.finish();
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position indexes files, which openDir keeps parallel to the adapter rows.
        File file = activity.files.get(position);
        // The ".." row holds the parent File, so it takes this branch and goes up a level.
        if (file.isDirectory()) {
            activity.openDir(file);
            return;
        }
        BookItem book = BookCacheHelper.addLocalBook(file.getPath(), activity.categoryId,
                activity.getDataAccess());
        // A null book means the import failed; the screen stays open so another file can be
        // picked.
        if (book == null) {
            activity.toastHelper.show(activity, "导入失败", Toast.LENGTH_SHORT);
            return;
        }
        activity.toastHelper.show(activity, "已导入《" + book.bookName + "》", Toast.LENGTH_SHORT);
        // RESULT_OK is set only after a successful import.
        activity.setResult(FileBrowserActivity.RESULT_OK);
        activity.finish();
    }
}
