/*
 * Handles a tap on a category row by redrawing the category adapter, then passing the tapped
 * position to the owning top view's selectTopList.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final CategoryListView owner;
    
    CategoryItemClickListener(CategoryListView categorylistview) {
        owner = categorylistview;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long l) {
        owner.adapter.notifyDataSetChanged();
        owner.parent.selectTopList(position);
    }
}
