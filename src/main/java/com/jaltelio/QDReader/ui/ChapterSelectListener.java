/*
 * Toggles a chapter's selection when its list row is tapped, keeping the activity's selected
 * indexes and the row's check box in step.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

final class ChapterSelectListener implements AdapterView.OnItemClickListener {
    final BuyChapterActivity activity;

    ChapterSelectListener(BuyChapterActivity paramBuyChapterActivity) {
        this.activity = paramBuyChapterActivity;
    }

    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt,
            long paramLong) {
        ChapterCheckHolder localChapterCheckHolder = (ChapterCheckHolder) paramView.getTag();
        // List positions count header views, so they are shifted into chapter array indexes. With
        // one header, a tap at position 3 acts on index 2.
        int i = paramInt - this.activity.listView.getHeaderViewsCount();
        try {
            // The chapter being read cannot be toggled. If reading its JSON entry fails, the error
            // is printed and the tap still toggles.
            if (this.activity.chapterArray.getJSONObject(i).getInt("ChapterId") == this.activity.currentChapterId) {
                return;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // The index is boxed so that remove takes it as a stored value.
        if (this.activity.selectedPositions.contains(i)) {
            this.activity.selectedPositions.remove(Integer.valueOf(i));
            localChapterCheckHolder.checkBox.setChecked(false);
        } else {
            this.activity.selectedPositions.add(Integer.valueOf(i));
            localChapterCheckHolder.checkBox.setChecked(true);
        }
    }
}
