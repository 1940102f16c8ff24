/*
 * Shows saved reading positions in a list, one row per BookmarkEntry in the array given to the
 * constructor. ArrayAdapter supplies the count and items from that array. getView builds each row
 * from the same layout and holder as the directory list, filling in the chapter name, progress
 * percent and creation time.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookmarkEntry;
import com.jaltelio.QDReader_C2162767.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class ProgressAdapter extends ArrayAdapter {
    final DirectoryActivity activity;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Context context;
    public BookmarkEntry[] items;
    final LayoutInflater inflater;

    public ProgressAdapter(DirectoryActivity activity2, Context ctx,
            BookmarkEntry[] bookmarks) {
        // The same array goes to the superclass and to items, so the count and the rows read the
        // same entries.
        super(ctx, 17367043, bookmarks);
        activity = activity2;
        this.context = ctx;
        this.items = bookmarks;
        this.inflater = LayoutInflater.from(ctx);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ItemViewHolder holder = null;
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
        BookmarkEntry bookmark = this.items[position];
        holder.nameView.setText(bookmark.chapterName);
        DecimalFormat percentFormat = new DecimalFormat("0.00");
        // Progress is a fraction scaled to a percent with two decimals, so 0.4567 becomes 45.67%.
        String percent = String.valueOf(percentFormat.format(100.0F * bookmark.progress))
                + "%";
        // The creation time is read as milliseconds and formatted with the yyyy-MM-dd HH:mm:ss
        // pattern after the creation-time label.
        Date createDate = new Date(bookmark.createTime);
        holder.statusView.setText("进度:" + percent);
        holder.updateTimeView.setText("创建时间:" + this.dateFormat.format(createDate));
        return rowView;
    }
}
