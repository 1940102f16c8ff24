/*
 * Item click listener for the update-notify list that toggles the tapped row's selection and
 * checkbox through a static helper.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import java.util.List;

final class UpdateItemClickListener implements AdapterView.OnItemClickListener {
    final UpdateNotifyActivity activity;

    UpdateItemClickListener(UpdateNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row view must carry an UpdateItemHolder as its tag.
        UpdateItemHolder holder = (UpdateItemHolder) view.getTag();
        toggle(activity.selectedPositions, position, holder.checkBox);
    }

    /** A row tap of a selection list (also auto-buy and batch delete): selects or deselects position. */
    static void toggle(List<Integer> selectedPositions, int position, CheckBox checkBox) {
        // contains compares boxed values, so the add and remove branches keep each position in the
        // list at most once.
        if (selectedPositions.contains(position)) {
            // The cast to Object makes remove drop the value, not the element at that index: for
            // the list [5, 2], removing position 2 deletes the 2 rather than index 2.
            selectedPositions.remove((Object) position);
            checkBox.setChecked(false);
        } else {
            selectedPositions.add(position);
            checkBox.setChecked(true);
        }
    }
}
