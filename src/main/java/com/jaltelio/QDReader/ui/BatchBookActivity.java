/*
 * Builds one combined list of the current user's shelf books and lets the user select rows and
 * delete them. onCreate loads two queries into books, indexes them by position in bookMap, and
 * wires one listener to the buttons and rows. selectedPositions holds those positions: selectAll
 * fills it, confirmDelete asks through a dialog before anything is deleted, and getSelectedNames
 * turns the selection into text through bookMap.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Batch delete of shelf books: select rows, confirm, and the selected books are deleted.
 */
public class BatchBookActivity extends BaseActivity {
    List<BookItem> books;
    // Keyed by list position, as selectedPositions is.
    Map<Integer, BookItem> bookMap = new HashMap<Integer, BookItem>();
    List<Integer> selectedPositions = new ArrayList<Integer>();
    ProgressDialog progressDialog;
    Thread deleteThread;
    Handler handler = new BatchBookHandler(this);
    BatchBookAdapter adapter;
    ListView listView;

    /**
     * Joins the selected book names with commas in selection order, with no trailing comma. For
     * selections [2, 0] it gives the name at position 2, a comma, then the name at position 0.
     */
    final String getSelectedNames() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (i > 0) {
                names.append(",");
            }
            names.append(bookMap.get(selectedPositions.get(i)).bookName);
        }
        return names.toString();
    }

    static void confirmDelete(BatchBookActivity activity) {
        if (activity.selectedPositions.isEmpty()) {
            activity.toastHelper.show(activity, "请选择您要操作的书籍", Toast.LENGTH_SHORT);
            return;
        }
        // Skips the dialog when the activity is closing, so no dialog is shown for a screen that
        // is going away.
        if (activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(10, 10, 10, 10);
        TextView label = new TextView(activity);
        label.setText("是否删除选中的" + activity.selectedPositions.size() + "本书");
        layout.addView(label);
        CheckBox removeBox = new CheckBox(activity);
        removeBox.setText("同时从网站书架中删除");
        layout.addView(removeBox);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("删除书籍");
        builder.setView(layout);
        // The listener gets the checkbox itself rather than its current state, since the user
        // ticks it after this method returns.
        builder.setPositiveButton("确认", new BatchDeleteListener(activity, removeBox));
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    static void selectAll(BatchBookActivity activity) {
        // The list is cleared first so positions already selected are not added twice; with 3
        // books it ends as [0, 1, 2].
        activity.selectedPositions.clear();
        for (int i = 0; i < activity.books.size(); i++) {
            activity.selectedPositions.add(i);
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batchbook);
        // Results of the true query come first and the false query's results are appended after
        // them, so list positions follow that order.
        books = getDataAccess().queryBookItems(true, null, application.getCurrentUserId());
        books.addAll(getDataAccess().queryBookItems(false, null, application.getCurrentUserId()));
        for (int i = 0; i < books.size(); i++) {
            bookMap.put(i, books.get(i));
        }
        BatchBookClickListener clickListener = new BatchBookClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.btnSelectAll).setOnClickListener(clickListener);
        findViewById(R.id.batchbook_delete).setOnClickListener(clickListener);
        listView = (ListView) findViewById(R.id.batchbook_list);
        adapter = new BatchBookAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(clickListener);
    }
}
