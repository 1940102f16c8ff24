/*
 * Confirm handler for deleting a book from ShowBookView. When the dialog's checkbox is ticked, it
 * also removes the book at its source: qd books leave the online shelf through a background
 * RemoveFromShelfRunnable, and other books lose their local file. Cached files are then cleared
 * and the collection button goes back to its uncollected look.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookCacheHelper;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.util.DialogUtil;
import com.jaltelio.QDReader_C2162767.R;

import java.io.File;

final class DeleteBookClickListener implements DialogInterface.OnClickListener {
    private final CheckBox checkBox;
    final ShowBookView host;
    private final BookItem book;

    /**
     * Static accessor that lets RemoveFromShelfRunnable reach the host view.
     */
    static ShowBookView getHost(DeleteBookClickListener listener) {
        return listener.host;
    }

    DeleteBookClickListener(ShowBookView host, CheckBox checkBox, BookItem book) {
        this.host = host;
        this.checkBox = checkBox;
        this.book = book;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (checkBox.isChecked()) {
            if (book.bookType.equalsIgnoreCase("qd")) {
                host.activity.submitTask(new RemoveFromShelfRunnable(this, book));
            } else {
                File f = new File(book.filePath);
                try {
                    f.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Runs whether or not the box is ticked, and does not wait for the shelf-removal task to
        // finish.
        BookCacheHelper.deleteBookFiles(book, host.activity.getDataAccess());
        
        if (dialog != null) {
            DialogUtil.dismissDialog(dialog);
        }
        host.activity.toastHelper.show(host.activity, "已删除", Toast.LENGTH_SHORT);
        host.collectionButton.setText("收藏作品");
        host.collectionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shoucang, 0, 0, 0);
        host.collectionButton.setBackgroundResource(R.drawable.showbook_bg_normal);
    }
}
