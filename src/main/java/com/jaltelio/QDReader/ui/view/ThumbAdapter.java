/*
 * Lays the current book list out as a grid inside a list: each list row is a ThumbRowLayout
 * holding up to columns ThumbCell views, one per book. The column count and cell width are
 * computed once, from the window width and a cell of 100 dp, or 150 dp in HD mode. getView reuses
 * rows through ThumbHolder tags, rebuilds a row whose cell count does not match its position, then
 * binds each cell to its book and the controller's list.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.widget.ThumbRowLayout;

import java.util.List;

final class ThumbAdapter extends BaseAdapter
{
    final BookCaseThumbView bookCaseView;
    int columns;
    int itemWidth;

    public ThumbAdapter(BookCaseThumbView bookcaseview)
    {
        super();

        bookCaseView = bookcaseview;
        
        int windowWidth = bookCaseView.activity.getWindowManager().getDefaultDisplay().getWidth();
        float density = bookCaseView.activity.getResources().getDisplayMetrics().density;
        // Converts dp to rounded pixels; at density 2 a normal cell is 200 px, so a 720 px window
        // gets 3 columns of 240 px.
        int width = bookCaseView.activity.isHdMode ? (int) (150 * density + 0.5f) : (int) (100 * density + 0.5f);
        columns = windowWidth/width;
        itemWidth = windowWidth/columns;
    }

    public final int getCount()
    {
        // Ceiling division: 7 books in 3 columns need 3 rows.
        return bookCaseView.currentBooks.size()%columns == 0 ? bookCaseView.currentBooks.size()/columns : bookCaseView.currentBooks.size()/columns + 1;
    }

    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final boolean isEnabled(int i)
    {
        // Returning false makes the list treat no row as clickable or selectable.
        return false;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ThumbHolder holder = null;
        if(convertView == null){
            convertView = new ThumbRowLayout(bookCaseView.activity);

            holder =  new ThumbHolder();
            holder.cells = new ThumbCell[columns];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.FILL_PARENT);
            for(int i = 0; i < holder.cells.length; i++){
                // Cells are created only for indexes that hold a book, so a short last row has
                // fewer children.
                if (columns * position + i < bookCaseView.currentBooks.size()) {
                    holder.cells[i] =  new ThumbCell(bookCaseView.activity, bookCaseView.controller);
                    ((LinearLayout)convertView).addView(holder.cells[i], params);
                }
            }
            convertView.setTag(holder);
        }else{
            holder = (ThumbHolder)convertView.getTag();
        }

        ThumbRowLayout lastRow = (ThumbRowLayout)convertView;

        // the last row may hold fewer cells than a full row; rebuild a recycled row whose cell count differs
        int c = columns;
        // With 7 books and 3 columns, row 2 gives 3*2+2 = 8 >= 7, so c = 7-6 = 1 cell.
        if(columns * position + columns - 1 >= bookCaseView.currentBooks.size()){
            c = bookCaseView.currentBooks.size() - columns * position;
        }
        if(c != lastRow.getChildCount()){
            lastRow.removeAllViews();
            holder =  new ThumbHolder();
            holder.cells = new ThumbCell[columns];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.FILL_PARENT);
            for(int i = 0; i < holder.cells.length; i++){
                if (columns * position + i < bookCaseView.currentBooks.size()) {
                    holder.cells[i] =  new ThumbCell(bookCaseView.activity, bookCaseView.controller);
                    ((LinearLayout)convertView).addView(holder.cells[i], params);
                }
            }
            lastRow.setTag(holder);
        }

        List allBooks = BookCaseThumbView.getBookList(bookCaseView);

        for(int i = 0; i < holder.cells.length; i++){
            // Null slots stand for positions past the end of the list and are skipped.
            if (holder.cells[i] != null) {
                BookItem bookItem = (BookItem)bookCaseView.currentBooks.get(columns * position + i);
                holder.cells[i].setBookItem(bookItem);
                holder.cells[i].setBookList(allBooks);
            }
        }

        return convertView;
    }
}
