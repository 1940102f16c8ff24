/*
 * Keeps the ticks as list positions in selectedPositions, which onCreate seeds from each book's
 * updateNotify flag and which the adapter and the item listener share. onPause writes back only
 * the books whose flag changed.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Server books of the user, ticked when they raise update notices. Leaving the screen saves the
 * ticks.
 */
public class UpdateNotifyActivity extends BaseActivity implements View.OnClickListener {
    List<BookItem> books;
    List<Integer> selectedPositions = new ArrayList<Integer>();
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_notify);
        books = getDataAccess().getBooks(application.getCurrentUserId());
        // Positions are indices into books, so the list must keep its order while the screen is
        // open.
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).updateNotify == 1) {
                selectedPositions.add(i);
            }
        }
        findViewById(R.id.btnBack).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.update_notify_list);
        listView.setAdapter(new UpdateNotifyAdapter(this));
        listView.setOnItemClickListener(new UpdateItemClickListener(this));
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (int i = 0; i < books.size(); i++) {
            BookItem book = books.get(i);
            // contains boxes i to Integer and matches by value. For example, positions [0, 2] over
            // three books give flags 1, 0, 1.
            int notify = selectedPositions.contains(i) ? 1 : 0;
            // Unchanged books are skipped, so leaving without edits writes nothing. onPause runs
            // on every pause, not only on finish.
            if (book.updateNotify != notify) {
                book.updateNotify = notify;
                getDataAccess().saveUpdateNotify(book.bookId, notify);
            }
        }
    }
}
