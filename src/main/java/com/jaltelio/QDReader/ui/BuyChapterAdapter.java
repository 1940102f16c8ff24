/*
 * Renders the rows of the activity's pageCache in the buy list, one per cached chapter. Each row
 * shows a checkbox reflecting selectedPositions, the name, the price and the update time. Counts
 * and items come straight from the activity's fields, so notifyDataSetChanged there is enough to
 * redraw.
 */
package com.jaltelio.QDReader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Rows of activity.pageCache: a tick for the selection, the name, the price and the update time.
 */
final class BuyChapterAdapter extends BaseAdapter {
    final BuyChapterActivity activity;
    final LayoutInflater inflater;
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    BuyChapterAdapter(BuyChapterActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        // Before the first reply pageCache is null and the list is empty.
        return activity.pageCache == null ? 0 : activity.pageCache.length();
    }

    @Override
    public final Object getItem(int position) {
        return activity.pageCache.optJSONObject(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are plain positions, matching how selectedPositions stores rows.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ChapterCheckHolder holder;
        if (view == null) {
            // The row layout is inflated only when no recycled view is passed in. Its child views
            // are found once and kept in the tag holder.
            view = inflater.inflate(R.layout.buychapter_item, null);
            holder = new ChapterCheckHolder((byte) 0);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cbxBatchSelect);
            holder.nameView = (TextView) view.findViewById(R.id.txtChapterName);
            holder.statusView = (TextView) view.findViewById(R.id.txtIsDownload);
            holder.timeView = (TextView) view.findViewById(R.id.txtUpdateTime);
            view.setTag(holder);
        } else {
            holder = (ChapterCheckHolder) view.getTag();
        }
        JSONObject chapter = activity.pageCache.optJSONObject(position);
        // The boxed position is compared by value, so a row is ticked exactly when its index is in
        // the selection.
        holder.checkBox.setChecked(activity.selectedPositions.contains(position));
        holder.nameView.setText(chapter.optString("ChapterName"));
        // A missing Price reads as 0, and a price of 5 shows as "价格:5点".
        holder.statusView.setText("价格:" + chapter.optInt("Price") + "点");
        long time = chapter.optLong("UpdateTime");
        // A missing or 0 UpdateTime leaves the field blank. Any other value is read as
        // milliseconds for the Date.
        holder.timeView.setText(time == 0 ? "" : "更新时间:" + dateFormat.format(new Date(time)));
        return view;
    }
}
