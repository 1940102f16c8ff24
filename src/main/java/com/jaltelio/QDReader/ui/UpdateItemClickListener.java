package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

final class UpdateItemClickListener implements AdapterView.OnItemClickListener {
    final UpdateNotifyActivity activity;

    UpdateItemClickListener(UpdateNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Each row's tag must be an UpdateItemHolder. The checkbox is kept in step with the
        // selection set.
        UpdateItemHolder holder = (UpdateItemHolder) view.getTag();
        if (activity.selectedPositions.contains(position)) {
            // The Object cast selects remove(Object), so the position value is removed rather than
            // an index.
            activity.selectedPositions.remove((Object) position);
            holder.checkBox.setChecked(false);
        } else {
            activity.selectedPositions.add(position);
            holder.checkBox.setChecked(true);
        }
    }
}
