/*
 * Adapts the owner ChapterListView's items list to list rows showing one title each. getView
 * inflates a row layout only when no recycled view is given, caches its child views in an
 * ItemViewHolder2 stored as the view tag, hides every child except the title text, and disables
 * the row whose position equals the owner's selectedPosition.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;

final class ChapterListAdapter extends BaseAdapter {
	final ChapterListView owner;
	Drawable checkIcon;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:MM:ss");

	public ChapterListAdapter(ChapterListView owner) {
		this.owner = owner;
		checkIcon = owner.activity.getResources().getDrawable(R.drawable.icon_v);
	}

	@Override
	public int getCount() {
		// The count is read live from owner.items, so after that list changes the list view must
		// be told through notifyDataSetChanged before it asks for rows again.
		return owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the entry from owner.items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder2 viewHolder;
		// Recycled rows already carry their holder in the tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.v3_bookdirectory_qd_item, null);
			viewHolder = new ItemViewHolder2();
			viewHolder.countView = (TextView) convertView.findViewById(R.id.txtChapterName);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.txtIsDownload);
			viewHolder.summaryView = (TextView) convertView.findViewById(R.id.txtUpdateTime);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.bookdirectory_qd_group);
			viewHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.bookdirectory_qd_item);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder2) convertView.getTag();
		}

		viewHolder.titleView.setVisibility(View.GONE);
		viewHolder.checkBox.setVisibility(View.GONE);

		// Each entry in owner.items must be a CharSequence, or this cast throws
		// ClassCastException.
		CharSequence chapterTitle = (CharSequence) owner.items.get(position);
		viewHolder.countView.setText(chapterTitle);
		viewHolder.timeView.setVisibility(View.GONE);
		viewHolder.summaryView.setVisibility(View.GONE);

		// Both branches are needed because rows are recycled: a row disabled for the selected
		// position would otherwise stay disabled when reused for another position.
		if (position == owner.selectedPosition) {
			viewHolder.rowLayout.setEnabled(false);
		} else {
			viewHolder.rowLayout.setEnabled(true);
		}

		return convertView;
	}
}
