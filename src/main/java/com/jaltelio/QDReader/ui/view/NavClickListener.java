/*
 * Jumps the RecommendView's list to a section when a nav item is tapped: the main item selects
 * position 1, while the other two select the first coverData entry whose SiteType is 1 or 2
 * respectively.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class NavClickListener implements View.OnClickListener {

    final RecommendView panel;
    
    NavClickListener(RecommendView recommendView) {
        panel = recommendView;
    }

    public final void onClick(View view) {
        if (view.getId() == R.id.bookstore_recommend_nav_main)
            panel.listView.setSelection(1);
        
        int i;
        if (view.getId() == R.id.bookstore_recommend_nav_mm) {
            i = 0;
            try {
                // The coverData index is used as the list position unchanged; with no matching
                // entry or any JSON error, the selection stays where it was.
                while (i < panel.coverData.length()) {
                    if (panel.coverData.getJSONObject(i).getInt("SiteType") == 1) {
                        panel.listView.setSelection(i);
                        return;
                    }
                    i++;
                }
            } catch (Exception e) {
                return;
            }
        } else if (view.getId() == R.id.bookstore_recommend_nav_wx) {
            i = 0;
            try {
                while (i < panel.coverData.length()) {
                    if (panel.coverData.getJSONObject(i).getInt("SiteType") == 2) {
                        panel.listView.setSelection(i);
                        return;
                    }
                    i++;
                }
            } catch (Exception e) {
                return;
            }
        }
    }
}
