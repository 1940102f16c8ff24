/*
 * Binds a book directory's chapters to list rows grouped by volume. Chapters in directoryList and
 * volumes in groupList are matched by volumeCode, ignoring case. getSectionForPosition and
 * getPositionForSection convert between a row and its volume index, and bindHeader and
 * setGroupVisible use that index to show the volume name. Both lists are read from the shared view
 * on every call, so they must be filled before the list is shown.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.GroupInfo;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DirectoryAdapter extends SectionAdapter {

	/**
	 * Formats update times as year-month-day with 24-hour time.
	 */
	SimpleDateFormat dateFormat;
	final BookDirectoryView directoryView;
	Drawable downloadedIcon;

	private ChapterInfo getChapter(int position) {
		ChapterInfo chapterInfo = (ChapterInfo) directoryView.directoryList.get(position);
		return chapterInfo;
	}

	/**
	 * Rebuilt on every call in groupList order, so an array index equals a section number from
	 * getSectionForPosition.
	 */
	private String[] getGroupNames() {
		String[] names = new String[directoryView.groupList.size()];

		for (int i = 0; i < directoryView.groupList.size(); ++i) {
			GroupInfo groupInfo = (GroupInfo) directoryView.groupList.get(i);
			names[i] = groupInfo.volumeName;
		}

		return names;
	}

	public DirectoryAdapter(BookDirectoryView directoryView) {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.directoryView = directoryView;
		downloadedIcon = directoryView.activity.getResources().getDrawable(
				R.drawable.icon_v);
	}

	/**
	 * Finds the first volume whose code matches the chapter's; with groups A and B and a chapter
	 * coded "b", the result is 1.
	 */
	@Override
	public final int getSectionForPosition(int position) {
		ChapterInfo chapterInfo = (ChapterInfo) directoryView.directoryList
				.get(position);
		int i = 0;
		boolean existGroup = false;

		for (i = 0; i < directoryView.groupList.size(); ++i) {
			GroupInfo groupInfo = (GroupInfo) directoryView.groupList.get(i);
			if (groupInfo.volumeCode.equalsIgnoreCase(chapterInfo.volumeCode)) {
				existGroup = true;
				break;
			}
		}

		// A chapter whose volume is in no group falls under section 0.
		if (!existGroup) {
			i = 0;
		}

		return i;
	}

	@Override
	public final int getPositionForSection(int section) {
		if (section < 0) {
			section = 0;
		}

		// Out-of-range sections are clamped to the first or last group.
		if (section >= directoryView.groupList.size()) {
			section = directoryView.groupList.size() - 1;
		}

		GroupInfo groupInfo = (GroupInfo) directoryView.groupList.get(section);
		int i = 0;
		boolean existChapter = false;

		for (i = 0; i < directoryView.directoryList.size(); ++i) {
			ChapterInfo chapterInfo = (ChapterInfo) directoryView.directoryList.get(i);
			if (groupInfo.volumeCode.equalsIgnoreCase(chapterInfo.volumeCode)) {
				existChapter = true;
				break;
			}
		}

		// The result is the first chapter of that volume, or 0 when the volume has no chapters.
		if (!existChapter) {
			i = 0;
		}

		return i;
	}

	@Override
	public final View getView(int position, View convertView) {
		DirectoryViewHolder holder;

		// Child views are looked up once per inflated row; recycled rows take their holder from
		// the tag.
		if (convertView == null) {
			convertView = directoryView.inflater.inflate(
					R.layout.v3_bookdirectory_qd_item, null);
			holder = new DirectoryViewHolder();
			holder.chapterNameText = (TextView) convertView
					.findViewById(R.id.txtChapterName);
			holder.downloadText = (TextView) convertView
					.findViewById(R.id.txtIsDownload);
			holder.updateTimeText = (TextView) convertView
					.findViewById(R.id.txtUpdateTime);
			holder.groupTitle = (TextView) convertView
					.findViewById(R.id.bookdirectory_qd_group);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.bookdirectory_qd_item);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cbx);
			convertView.setTag(holder);
		} else {
			holder = (DirectoryViewHolder) convertView.getTag();
		}

		ChapterInfo chapterInfo = getChapter(position);
		holder.chapterNameText.setText(chapterInfo.chapterName);

		// The icon is set or cleared on every bind because a recycled row keeps the previous
		// chapter's drawables.
		if (chapterInfo.vip == 1) {
			holder.chapterNameText.setCompoundDrawablesWithIntrinsicBounds(
					downloadedIcon, null, null, null);
			holder.chapterNameText.setCompoundDrawablePadding(6);
		} else {
			holder.chapterNameText.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
		}

		if (chapterInfo.downloaded == 1) {
			holder.downloadText.setText("已下载");
		} else {
			holder.downloadText.setText("未下载");
		}

		// The download label is filled in but then hidden, as is the check box below.
		holder.downloadText.setVisibility(View.GONE);

		// An update time of 0 shows as empty text rather than as the epoch.
		if (chapterInfo.updateTime == 0L) {
			holder.updateTimeText.setText("");
		} else {
			Date date = new Date(chapterInfo.updateTime);
			holder.updateTimeText.setText("更新时间:" + dateFormat.format(date));
		}

		holder.checkBox.setVisibility(View.GONE);
		holder.itemLayout.setEnabled(true);

		return (convertView);
	}

	@Override
	public final void bindHeader(View view, int position, int alpha) {
		TextView textView = (TextView) view;
		textView.setText(getGroupNames()[getSectionForPosition(position)]);
		// Applies the given alpha to the header background.
		textView.getBackground().setAlpha(alpha);
	}

	@Override
	protected final void setGroupVisible(View view, int position,
			boolean visible) {
		// The group title text is refreshed only when it is shown.
		if (visible) {
			view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.bookdirectory_qd_group))
					.setText(getGroupNames()[getSectionForPosition(position)]);
		} else {
			view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.GONE);
		}
	}

	@Override
	public final int getCount() {
		return directoryView.directoryList.size();
	}

	@Override
	public final Object getItem(int position) {
		return getChapter(position);
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}

}
