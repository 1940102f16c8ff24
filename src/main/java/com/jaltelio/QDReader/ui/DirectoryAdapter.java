/*
 * Supplies the rows of the book directory list, reading everything from the owning activity's
 * fields. When the activity's qdBookId is positive, rows come from its chapterList and show name,
 * VIP icon, download state and update time. Otherwise rows come from the plain directoryNames
 * strings and show only the name. In both modes the row at the activity's chapterIndex is
 * disabled, and rows are recycled through an ItemViewHolder tag.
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

import java.text.SimpleDateFormat;
import java.util.Date;

final class DirectoryAdapter extends BaseAdapter {
    final DirectoryActivity activity;
    /**
     * Pattern used for every update time shown in chapter mode.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Context context;
    final LayoutInflater inflater;
    Drawable checkedIcon;

    public DirectoryAdapter(DirectoryActivity activity2, Context ctx) {
        this.activity = activity2;
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        checkedIcon = ctx.getResources().getDrawable(R.drawable.icon_v);
    }

    /**
     * Uses the same qdBookId test as getView so the count matches the list being read.
     */
    public final int getCount() {
        if (activity.qdBookId > 0) {
            return this.activity.chapterList.size();
        }
        return this.activity.directoryNames.size();
    }

    public final Object getItem(int position) {
        // Items and ids are just the position; callers read row data from the activity.
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ItemViewHolder holder = null;
        // A new row is inflated only when none is offered for reuse; otherwise its cached holder
        // is taken from the tag.
        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.bookdirectoryitem, null);
            holder = new ItemViewHolder();
            holder.nameView = ((TextView) rowView.findViewById(R.id.txtChapterName));
            holder.statusView = ((TextView) rowView.findViewById(R.id.txtIsDownload));
            holder.updateTimeView = ((TextView) rowView.findViewById(R.id.txtUpdateTime));
            rowView.setTag(holder);
        } else {
            holder = (ItemViewHolder) rowView.getTag();
        }
        if (this.activity.qdBookId > 0) {
            ChapterInfo chapter = (ChapterInfo) this.activity.chapterList.get(position);
            holder.nameView.setText(chapter.chapterName);
            // The icon is cleared on non-VIP rows because a recycled row may still carry it from a
            // VIP chapter. The padding of 6 is set only together with the icon.
            if (chapter.vip == 1) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
                holder.nameView.setCompoundDrawablePadding(6);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Only a downloaded value of exactly 1 shows the downloaded label; any other value
            // shows the not-downloaded one.
            if (chapter.downloaded == 1) {
                holder.statusView.setText("已下载");
            } else {
                holder.statusView.setText("未下载");
            }
            // An update time of 0 leaves the label empty. Otherwise the millisecond time is
            // formatted in yyyy-MM-dd HH:mm:ss form after the label prefix.
            if (chapter.updateTime == 0L) {
                holder.updateTimeView.setText("");
            } else {
                Date updateDate = new Date(chapter.updateTime);
                holder.updateTimeView.setText("更新时间:" + this.dateFormat.format(updateDate));
            }
        } else {
            // Name-only mode hides the status and time views.
            holder.nameView.setText((CharSequence) this.activity.directoryNames.get(position));
            holder.statusView.setVisibility(View.GONE);
            holder.updateTimeView.setVisibility(View.GONE);
        }
        // The current chapter's row is marked disabled, for example position 5 when chapterIndex
        // is 5. The else branch re-enables rows recycled from that position.
        if (position == this.activity.chapterIndex) {
            rowView.setEnabled(false);
        } else {
            rowView.setEnabled(true);
        }
        return rowView;
    }
}
