/*
 * Supplies one row per entry of the download activity's chapters list, showing the chapter name, a
 * VIP icon, a downloaded or not-downloaded label and the update time. A new row is inflated only
 * when no convertView is given. Its TextViews are kept in an ItemViewHolder tag, so later binds
 * skip the lookups.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader_C2162767.R;

import java.util.Date;

final class DownloadChapterAdapter extends BaseAdapter {
    final DownloadChapterActivity activity;
    Context context;
    final LayoutInflater inflater;
    Drawable checkedIcon;

    public DownloadChapterAdapter(DownloadChapterActivity activity2, Context ctx) {
        activity = activity2;
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        checkedIcon = ctx.getResources().getDrawable(R.drawable.icon_v);
    }

    public final int getCount() {
        // The count reads the live list, so the activity needs to notify the adapter after
        // changing it.
        return activity.chapters.size();
    }

    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // The chapter is read before the row is prepared, so the position must lie within the
        // current list.
        ChapterInfo chapter = (ChapterInfo) activity.chapters.get(position);
        View rowView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.downloadchapteritem, null);
            holder = new ItemViewHolder();
            holder.nameView = ((TextView) rowView.findViewById(R.id.txtChapterName));
            holder.statusView = ((TextView) rowView.findViewById(R.id.txtIsDownload));
            holder.updateTimeView = ((TextView) rowView.findViewById(R.id.txtUpdateTime));
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ItemViewHolder) rowView.getTag();
        }
        holder.nameView.setText(chapter.chapterName);
        // The drawable is cleared for non-VIP chapters because a recycled row may still show the
        // icon. The padding of 6 is set only with the icon.
        if (chapter.vip == 1) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
            holder.nameView.setCompoundDrawablePadding(6);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Only a downloaded value of exactly 1 counts as downloaded; any other value shows the
        // not-downloaded label.
        if (chapter.downloaded == 1) {
            holder.statusView.setText("已下载");
        } else {
            holder.statusView.setText("未下载");
        }
        // A zero update time leaves the label empty. Otherwise the millisecond time is shown with
        // Date.toLocaleString, so its format follows the device locale rather than a fixed
        // pattern.
        if (chapter.updateTime == 0L) {
            holder.updateTimeView.setText("");
        } else {
            Date updateDate = new Date(chapter.updateTime);
            holder.updateTimeView.setText("更新时间:" + updateDate.toLocaleString());
        }
        return rowView;
    }
}
