package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookCategory;

final class TabLongClickListener implements View.OnLongClickListener {
	final BookshelfView host;
	
	TabLongClickListener(BookshelfView host) {
		this.host = host;
	}

    @Override
    public final boolean onLongClick(View view) {
        if (host.displayScreen == 1) {
            int index = (Integer) ((TextView) view).getTag();
            // Index 0 is never offered for deletion, and long clicks are handled only when
            // displayScreen is 1.
            if (index > 0 && index < host.categories.size()) {
                BookCategory cat = (BookCategory) host.categories.get(index);
                host.showDeleteCategoryDialog(cat);
            }
        }

        // Returns false so the event is not consumed.
        return false;
    }
}
