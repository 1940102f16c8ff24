/*
 * Forms the left-hand category column of BookStoreTopView: it inflates its layout to fill this
 * view, binds a CategoryAdapter2 to the list inside it, and sends row taps through
 * CategoryItemClickListener to the parent passed in.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

public final class CategoryListView extends LinearLayout {

    MainActivity activity;
    LayoutInflater inflater;
    LinearLayout categoryLayout;
    ListView listView;
    CategoryAdapter2 adapter;
    BookStoreTopView parent;

    public CategoryListView(Context context, BookStoreTopView bookstorecollapsibleview) {
        super(context);
        // parent is set first because the click listener created below reaches selectTopList
        // through this field.
        parent = bookstorecollapsibleview;
        activity = (MainActivity) context;
        inflater = LayoutInflater.from(activity);
        categoryLayout = (LinearLayout) inflater.inflate(R.layout.bookstore_top_left, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(categoryLayout, layoutParams);
        adapter = new CategoryAdapter2(this, (byte) 0);
        listView = (ListView) categoryLayout.findViewById(R.id.lstCategorylist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CategoryItemClickListener(this));
    }
}
