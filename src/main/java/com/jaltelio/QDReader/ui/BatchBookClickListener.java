/*
 * Dispatches taps on the batch delete screen: back finishes the activity, select-all and delete
 * call the activity's static helpers, and row taps go to the shared toggle helper.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Buttons of the batch delete screen; a row tap toggles its selection.
 */
final class BatchBookClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    final BatchBookActivity activity;

    BatchBookClickListener(BatchBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            activity.finish();
        } else if (view.getId() == R.id.btnSelectAll) {
            BatchBookActivity.selectAll(activity);
        } else if (view.getId() == R.id.batchbook_delete) {
            BatchBookActivity.confirmDelete(activity);
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Passes the row position, which matches the bookMap keys, together with the checkbox from
        // the BatchBookViewHolder kept in the row's tag.
        UpdateItemClickListener.toggle(activity.selectedPositions, position, ((BatchBookViewHolder) view.getTag()).checkBox);
    }
}
