package com.jaltelio.QDReader.ui.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.view.BookshelfView;

/**
 * Options of one shelf book (long press): a box in the middle of a full-screen popup. listView is
 * the panel itself; its first child is the box, and a touch outside that box closes the popup.
 */
public final class BookOptionsPanel extends LinearLayout implements View.OnClickListener {
    static final String[] COMMANDS = {"阅读", "书籍详情", "重命名", "移动到分类", "删除"};

    final Activity activity;
    final BookshelfView bookshelfView;
    public LinearLayout listView;
    private final TextView titleView;
    BookItem book;

    public BookOptionsPanel(Activity activity, BookshelfView bookshelfView) {
        super(activity);
        this.activity = activity;
        this.bookshelfView = bookshelfView;
        this.listView = this;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x66000000);
        LinearLayout box = PanelBox.newBox(activity);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        int pad = activity.getResources().getDisplayMetrics().densityDpi / 16;
        titleView.setPadding(pad, pad, pad, pad);
        box.addView(titleView);
        PanelBox.addCommands(box, COMMANDS, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(pad, 0, pad, 0);
        addView(box, params);
    }

    public final void setBook(BookItem item) {
        book = item;
    }

    public final void show() {
        titleView.setText(book != null ? book.bookName : "");
        // Details exist only for books of the server.
        box().getChildAt(1).findViewWithTag(Integer.valueOf(1)).setEnabled(book != null && book.bookId > 0 && "qd".equalsIgnoreCase(book.bookType));
    }

    private LinearLayout box() {
        return (LinearLayout) getChildAt(0);
    }

    @Override
    public final void onClick(View view) {
        bookshelfView.activity.menuHelper.dismissAll();
        if (book == null) {
            return;
        }
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                bookshelfView.activity.openBook(book.localId, 0);
                break;
            case 1:
                Intent intent = new Intent(activity, ShowBookActivity.class);
                intent.putExtra("QDBookId", book.bookId);
                activity.startActivity(intent);
                break;
            case 2:
                bookshelfView.showRenameBookDialog(book);
                break;
            case 3:
                bookshelfView.showMoveBookDialog(book);
                break;
            default:
                bookshelfView.showDeleteBookDialog(book);
                break;
        }
    }
}
