/*
 * Builds a bookcase screen from an inflated layout: a row of tab TextViews in topLayout above a
 * DragableSpace holding four BookStore_UserCenter_BookList pages for category ids 0 to 3. Back,
 * sync and the four tab buttons all report to one shared BookcaseClickListener, and page changes
 * in the DragableSpace come back through a PageChangeRelay. selectTab keeps the tab styling and
 * page loading in step, and other classes reach it through selectTabOf.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreView;
import com.jaltelio.QDReader_C2162767.R;

public final class BookCaseView extends LinearLayout {
    BaseActivity activity;
    TextView backButton;
    BookStoreView bookStoreView;
    TextView case0Button;
    TextView case1Button;
    TextView case2Button;
    TextView case3Button;
    DragableSpace dragableSpace;
    LayoutInflater inflater;
    TextView syncButton;
    LinearLayout topLayout;
    /**
     * One listener shared by all six buttons. It is built during field initialization, before the
     * constructor body runs, so it exists when the buttons are wired.
     */
    View.OnClickListener clickListener = new BookcaseClickListener(this);

    // Highlights the chosen tab and loads its list
    private void selectTab(int i) {
        // Tab index i must match a page index in dragableSpace, and every child of topLayout must
        // be a TextView or the cast throws. The chosen tab is disabled, so it gets no clicks, and
        // is coloured -16777216 (opaque black). The others are re-enabled and coloured -1 (opaque
        // white). Afterwards the page at the same index is asked to loadData; an index past the
        // last page makes getChildAt return null.
        for (int i2 = 0; i2 < this.topLayout.getChildCount(); i2++) {
            TextView textView = (TextView) this.topLayout.getChildAt(i2);
            if (i2 == i) {
                textView.setEnabled(false);
                textView.setTextColor(-16777216);
            } else {
                textView.setEnabled(true);
                textView.setTextColor(-1);
            }
        }
        ((BookStore_UserCenter_BookList) this.dragableSpace.getChildAt(i)).loadData();
    }

    // Static entry point to selectTab for other classes of this package
    static void selectTabOf(BookCaseView view, int i) {
        view.selectTab(i);
    }

    /**
     * context must be a BaseActivity, because it is cast at once and used as the inflater and list
     * context.
     */
    public BookCaseView(Context context, BookStoreView bookStoreView) {
        super(context);
        this.activity = (BaseActivity) context;
        this.bookStoreView = bookStoreView;
        this.inflater = LayoutInflater.from(this.activity);
        LinearLayout linearLayout = (LinearLayout) this.inflater.inflate(R.layout.bookstore_usercenter_bookcase, null);
        // Adds the inflated layout with width and height -1 (MATCH_PARENT), so it fills this view.
        addView(linearLayout, -1, -1);
        this.dragableSpace = (DragableSpace) linearLayout.findViewById(R.id.dragableSpace);
        this.dragableSpace.setPageListener(new PageChangeRelay(this));
        this.backButton = (TextView) linearLayout.findViewById(R.id.bookstore_back);
        this.case0Button = (TextView) linearLayout.findViewById(R.id.bookstore_usercenter_bookcase0);
        this.case1Button = (TextView) linearLayout.findViewById(R.id.bookstore_usercenter_bookcase1);
        this.case2Button = (TextView) linearLayout.findViewById(R.id.bookstore_usercenter_bookcase2);
        this.case3Button = (TextView) linearLayout.findViewById(R.id.bookstore_usercenter_bookcase3);
        this.topLayout = (LinearLayout) linearLayout.findViewById(R.id.bookstore_top);
        this.syncButton = (TextView) linearLayout.findViewById(R.id.bookstore_sync);
        this.backButton.setOnClickListener(this.clickListener);
        this.case0Button.setOnClickListener(this.clickListener);
        this.case1Button.setOnClickListener(this.clickListener);
        this.case2Button.setOnClickListener(this.clickListener);
        this.case3Button.setOnClickListener(this.clickListener);
        this.syncButton.setOnClickListener(this.clickListener);
        // Pages are added in order 0 to 3, so each page index equals its category id and its title
        // number.
        BookStore_UserCenter_BookList bookStore_UserCenter_BookList = new BookStore_UserCenter_BookList(this.activity);
        bookStore_UserCenter_BookList.setCategoryId(0);
        bookStore_UserCenter_BookList.setTitle("bookcaselist0");
        this.dragableSpace.addView(bookStore_UserCenter_BookList);
        BookStore_UserCenter_BookList bookStore_UserCenter_BookList2 = new BookStore_UserCenter_BookList(this.activity);
        bookStore_UserCenter_BookList2.setCategoryId(1);
        bookStore_UserCenter_BookList2.setTitle("bookcaselist1");
        this.dragableSpace.addView(bookStore_UserCenter_BookList2);
        BookStore_UserCenter_BookList bookStore_UserCenter_BookList3 = new BookStore_UserCenter_BookList(this.activity);
        bookStore_UserCenter_BookList3.setCategoryId(2);
        bookStore_UserCenter_BookList3.setTitle("bookcaselist2");
        this.dragableSpace.addView(bookStore_UserCenter_BookList3);
        BookStore_UserCenter_BookList bookStore_UserCenter_BookList4 = new BookStore_UserCenter_BookList(this.activity);
        bookStore_UserCenter_BookList4.setCategoryId(3);
        bookStore_UserCenter_BookList4.setTitle("bookcaselist3");
        this.dragableSpace.addView(bookStore_UserCenter_BookList4);
        // Runs last because selectTab reads the page at index 0 and triggers its first load, which
        // needs the pages above to exist.
        selectTab(0);
    }
}
