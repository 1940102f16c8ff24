/*
 * Click handler shared by the book screen's header buttons. The back button finishes the activity,
 * and the description, directory, forum and ds buttons select tabs 0 to 3 of dragableSpace in that
 * order. Views with other ids are ignored.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class ShowBookTabClickListener implements View.OnClickListener {
    ShowBookTabClickListener(ShowBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.bookstore_back) {
            activity.finish();
        } else if (view.getId() == R.id.showbook_description) {
            activity.dragableSpace.selectTab(0);
        } else if (view.getId() == R.id.showbook_directory) {
            activity.dragableSpace.selectTab(1);
        } else if (view.getId() == R.id.showbook_forum) {
            activity.dragableSpace.selectTab(2);
        } else if (view.getId() == R.id.showbook_ds) {
            activity.dragableSpace.selectTab(3);
        }
    }

    final ShowBookActivity activity;
}
