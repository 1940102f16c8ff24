/*
 * Binds bookmark entries to rows of the chapter-directory item layout. Each row shows the entry's
 * chapter name, its progress as a percentage and its save time, with the layout's group header
 * hidden. Rows are recycled through an ItemViewHolder2 kept in the view's tag.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookmarkEntry;
import com.jaltelio.QDReader_C2162767.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class BookmarkAdapter extends ArrayAdapter {
    final ChapterListView outer;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Context context;
    public BookmarkEntry[] entries;
    final LayoutInflater inflater;

    public BookmarkAdapter(ChapterListView outer, Context ctx, BookmarkEntry[] entries) {
        super(ctx, android.R.layout.simple_list_item_1, entries);
        this.outer = outer;
        this.context = ctx;
        this.entries = entries;
        this.inflater = LayoutInflater.from(this.context);
    }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ItemViewHolder2 tag;
		// Only a fresh row inflates the layout and looks its views up; a recycled row brings its
		// holder in the tag.
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.v3_bookdirectory_qd_item, null);
			tag = new ItemViewHolder2();
			tag.countView = (TextView) view.findViewById(R.id.txtChapterName);
			tag.timeView = (TextView) view.findViewById(R.id.txtIsDownload);
			tag.summaryView = (TextView) view.findViewById(R.id.txtUpdateTime);
			tag.titleView = (TextView) view.findViewById(R.id.bookdirectory_qd_group);
			tag.rowLayout = (LinearLayout) view.findViewById(R.id.bookdirectory_qd_item);
			tag.checkBox = (CheckBox) view.findViewById(R.id.cbx);
			view.setTag(tag);
		} else {
			view = convertView;
			tag = (ItemViewHolder2) convertView.getTag();
		}
		BookmarkEntry entry = this.entries[position];
		tag.countView.setText(entry.chapterName);
		DecimalFormat df = new DecimalFormat("0.00");
		// progress is taken as a fraction: 0.1234 gives 12.34%, and 0.5 gives 50.00% with the
		// fixed two decimals.
		String time = new StringBuilder(String.valueOf(df.format(100.0f * entry.progress)))
				.append("%")
				.toString();
		// Hidden on every bind, since the group header of the shared layout is not used for
		// bookmarks.
		tag.titleView.setVisibility(View.GONE);
		// updateTime is read as milliseconds since the epoch and printed with dateFormat's
		// yyyy-MM-dd HH:mm:ss pattern.
		Date date = new Date(entry.updateTime);
		tag.timeView.setText("进度:" + time);
		tag.summaryView.setText(this.dateFormat.format(date));
		return view;
	}
}
