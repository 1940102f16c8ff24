/*
 * Feeds a sectioned chapter list for a book directory and reads all of its data from the owning
 * BookDirectoryView. Each row comes from the owner's reversedChapters when its ascending flag is
 * set, and from the activity's chapters list otherwise. Sections are the owner's groups, matched
 * to chapters by volume code without regard to case. getView fills a recycled row with the chapter
 * name, a download-state icon, the update time, an edit-mode checkbox and a disabled state for the
 * selected chapter. bindHeader and setGroupVisible label section headers with the group name.
 * getCount uses the activity's list in both orders, so the reversed list is read at the same
 * positions.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.GroupInfo;
import com.jaltelio.QDReader.ui.view.SectionAdapter;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

final class DirectoryAdapter extends SectionAdapter {
	final BookDirectoryView owner;
	/**
	 * Uses a 24-hour clock, so half past two in the afternoon shows as 14:30.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	Drawable verifiedIcon;
	// While set, the order and edit buttons of the directory are ignored.
	boolean locked;

	/**
	 * Builds a fresh array on each call, indexed like owner.groups, so a section number from
	 * getSectionForPosition can index it directly.
	 */
	private String[] groupNames() {
		String[] names = new String[owner.groups.size()];
		for (int i = 0; i < owner.groups.size(); i++) {
			names[i] = ((GroupInfo) owner.groups.get(i)).volumeName;
		}
		return names;
	}

	public DirectoryAdapter(BookDirectoryView o) {
		super();
		this.owner = o;
		verifiedIcon = o.activity.getResources().getDrawable(R.drawable.icon_v);
	}

	public final ChapterInfo getChapter(int position) {
		if (owner.ascending) {
			return (ChapterInfo) owner.reversedChapters.get(position);
		}
		return (ChapterInfo) owner.activity.chapters.get(position);
	}

	@Override
	public final int getSectionForPosition(int position) {
		ChapterInfo chapter;
		if (owner.ascending) {
			chapter = (ChapterInfo) owner.reversedChapters.get(position);
		} else {
			chapter = (ChapterInfo) owner.activity.chapters.get(position);
		}
		// Returns the index of the first group whose volume code matches the chapter's, and a
		// chapter with no matching group falls into section 0.
		for (int g = 0; g < owner.groups.size(); g++) {
			if (((GroupInfo) owner.groups.get(g)).volumeCode.equalsIgnoreCase(chapter.volumeCode)) {
				return g;
			}
		}
		return 0;
	}

	@Override
	public final int getPositionForSection(int section) {
		// Clamps out-of-range sections first, so 7 with 5 groups becomes 4 and -2 becomes 0.
		if (section < 0) section = 0;
		if (section >= owner.groups.size()) section = owner.groups.size() - 1;
		GroupInfo group = (GroupInfo) owner.groups.get(section);
		// Scans the chapters in displayed order, so descending order is respected. A
		// group with no chapters maps to position 0.
		for (int c = 0; c < getCount(); c++) {
			if (group.volumeCode.equalsIgnoreCase(getChapter(c).volumeCode)) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public final View getView(int position, View convertView) {
		DirectoryItemHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.v3_bookdirectory_qd_item, null);
			holder = new DirectoryItemHolder();
			holder.sizeView = (TextView) convertView.findViewById(R.id.txtChapterName);
			holder.dateView = (TextView) convertView.findViewById(R.id.txtIsDownload);
			holder.summaryView = (TextView) convertView.findViewById(R.id.txtUpdateTime);
			holder.titleView = (TextView) convertView.findViewById(R.id.bookdirectory_qd_group);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.bookdirectory_qd_item);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx);
			convertView.setTag(holder);
		} else {
			holder = (DirectoryItemHolder) convertView.getTag();
		}

		ChapterInfo chapter = getChapter(position);
		holder.sizeView.setText(chapter.chapterName);

		if (chapter.vip == 1) {
			holder.sizeView.setCompoundDrawablesWithIntrinsicBounds(
					verifiedIcon, null, null, null);
			holder.sizeView.setCompoundDrawablePadding(6);
		} else {
			// A recycled row may still carry the VIP icon, so non-VIP chapters clear it
			// explicitly.
			holder.sizeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		// A downloaded chapter shows the complete icon. An undownloaded VIP chapter whose id is
		// absent from syncedChapterIds, or any such chapter when that array is null, shows the buy
		// icon. All other chapters show the download icon. binarySearch gives correct answers only
		// if syncedChapterIds is sorted ascending.
		if (chapter.downloaded == 1) {
			holder.dateView.setText(owner.completeIcon);
		} else if (chapter.vip == 1
				&& (owner.syncedChapterIds == null
				|| Arrays.binarySearch(owner.syncedChapterIds, chapter.chapterId) < 0)) {
			holder.dateView.setText(owner.buyDownloadIcon);
		} else {
			holder.dateView.setText(owner.downloadIcon);
		}

		// An updateTime of 0 means no time and clears the text, which also wipes a value left over
		// in a recycled row; any other value is read by Date as milliseconds.
		if (chapter.updateTime == 0L) {
			holder.summaryView.setText("");
		} else {
			Date date = new Date(chapter.updateTime);
			holder.summaryView.setText("时间:" + dateFormat.format(date));
		}

		if (owner.editing) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// In edit mode the box is checked exactly when the chapter id is found among the
			// selected chapters.
			int selIndex = BookDirectoryView.indexOfChapter(owner, chapter.chapterId);
			if (selIndex >= 0) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		// When ascending is set, the position is mapped through reverseIndexOf before it is
		// compared with selectedPosition, so the same chapter stays disabled in either order.
		int realIndex = position;
		if (owner.ascending) {
			realIndex = BookDirectoryView.reverseIndexOf(owner, position);
		}
		if (realIndex == owner.selectedPosition) {
			holder.itemLayout.setEnabled(false);
		} else {
			holder.itemLayout.setEnabled(true);
		}

		return convertView;
	}

	@Override
	public final void bindHeader(View convertView, int position, int alpha) {
		TextView tv = (TextView) convertView;
		tv.setText(groupNames()[getSectionForPosition(position)]);
		tv.getBackground().setAlpha(alpha);
	}

	@Override
	protected void setGroupVisible(View convertView, int position,
			boolean showHeader) {
		// When ascending is set, the first row always shows its group header, even if the base
		// class does not ask for one.
		if (showHeader || (owner.ascending && position == 0)) {
			convertView.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.VISIBLE);
			TextView tv = (TextView) convertView.findViewById(R.id.bookdirectory_qd_group);
			tv.setText(groupNames()[getSectionForPosition(position)]);
		} else {
			convertView.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		return owner.activity.chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return getChapter(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when the order flips.
		return position;
	}
}
