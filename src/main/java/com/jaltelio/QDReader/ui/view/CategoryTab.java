package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * A category tab of the shelf (layout booksview_titleitem). Its context menu carries the tab's
 * index (its tag) as the position that BookshelfView.handleContextMenuItem reads for group 3.
 */
final class CategoryTab extends TextView {

    public CategoryTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return new AdapterView.AdapterContextMenuInfo(this, (Integer) getTag(), 0);
    }
}
