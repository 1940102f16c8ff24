/*
 * Handles clicks on a ShowBookLastPageActivity. The back button returns to MainActivity, and four
 * tab buttons switch its dragableSpace to tabs 0 to 3.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

final class ShowBookClickListener implements android.view.View.OnClickListener {
    final com.jaltelio.QDReader.ui.v3.ShowBookLastPageActivity activity;

    ShowBookClickListener(com.jaltelio.QDReader.ui.v3.ShowBookLastPageActivity showbooklastpageactivity) {
        super();
        activity = showbooklastpageactivity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.bookstore_back) {
            // The main screen is started first and this activity then finishes, so the page is
            // removed instead of staying beneath MainActivity.
            Intent intent = new Intent(activity, com.jaltelio.QDReader.ui.MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        if (view.getId() == R.id.showbook_lastpage) {
            // Tab indices follow the button ids: last page 0, forum 1, recommend 2, evaluate 3.
            activity.dragableSpace.selectTab(0);
            return;
        }
        if (view.getId() == R.id.showbook_forum) {
            activity.dragableSpace.selectTab(1);
            return;
        }
        if (view.getId() == R.id.showbook_recommend) {
            activity.dragableSpace.selectTab(2);
            return;
        }
        if (view.getId() == R.id.showbook_evaluate) {
            activity.dragableSpace.selectTab(3);
            return;
        } else {
            // Any other view id does nothing.
            return;
        }
    }
}
