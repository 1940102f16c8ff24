/*
 * Feeds the chapter directory list from the activity's chapterList and groups, drawing one row per
 * chapter and mapping rows to volume sections. A chapter belongs to the group whose volumeCode
 * matches its own, ignoring case. getSectionForPosition and getPositionForSection walk that match
 * in opposite directions, and bindHeader and setGroupVisible use it to show the volume name. Rows
 * are recycled, with a ChapterViewHolder kept in each view's tag.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.model.GroupInfo;
import com.jaltelio.QDReader.ui.view.SectionAdapter;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ChapterAdapter extends SectionAdapter {
    final QDDirectoryActivity activity;
    /**
     * Formats updateTime, read as milliseconds since the epoch, for the row's update label.
     */
    SimpleDateFormat dateFormat;
    LayoutInflater inflater;
    Drawable verifiedIcon;

    private ChapterInfo getChapter(int i) {
        return (ChapterInfo) activity.chapterList.get(i);
    }

    /**
     * Rebuilt on every call in the order of activity.groups, so its indices line up with the
     * section numbers from getSectionForPosition.
     */
    private String[] getGroupNames() {
        String[] strings = new String[activity.groups.size()];
        for (int i = 0; i < activity.groups.size(); i++) {
            strings[i] = ((GroupInfo) activity.groups.get(i)).volumeName;
        }
        return strings;
    }

    public ChapterAdapter(QDDirectoryActivity activity) {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // Loaded once here and reused for every VIP row in getView.
        verifiedIcon = activity.getResources().getDrawable(R.drawable.icon_v);
    }

    /**
     * Linear scan that returns the index of the first group whose volumeCode equals the chapter's,
     * ignoring case, or 0 when none matches. For example, a chapter in "v2" checked against groups
     * "v1" and "V2" gives section 1.
     */
    @Override
    public final int getSectionForPosition(int i) {
        ChapterInfo chapterInfo = (ChapterInfo) activity.chapterList.get(i);
        for (i = 0; i < activity.groups.size(); i++) {
            if (((GroupInfo) activity.groups.get(i)).volumeCode.equalsIgnoreCase(chapterInfo.volumeCode)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Clamps the section into the range 0 to groups.size() minus 1, so section 7 with three groups
     * becomes 2. It then returns the index of the first chapter in that volume, or 0 when no
     * chapter matches.
     */
    @Override
    public final int getPositionForSection(int i) {
        if (i < 0) {
            i = 0;
        }
        int i2 = i;
        if (i >= activity.groups.size()) {
            i2 = activity.groups.size() - 1;
        }
        GroupInfo groupInfo = (GroupInfo) activity.groups.get(i2);
        for (i2 = 0; i2 < activity.chapterList.size(); i2++) {
            if (groupInfo.volumeCode.equalsIgnoreCase(((ChapterInfo) activity.chapterList.get(i2)).volumeCode)) {
                return i2;
            }
        }

        return 0;
    }

    @Override
    public final View getView(int i, View convertView) {
        ChapterViewHolder holder;
        // A row is inflated only when there is no view to recycle, and the holder stored in its
        // tag saves later lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bookdirectory_qd_item, null);
            holder = new ChapterViewHolder();
            holder.chapterName = (TextView) convertView.findViewById(R.id.txtChapterName);
            holder.downloadStatus = (TextView) convertView.findViewById(R.id.txtIsDownload);
            holder.updateTime = (TextView) convertView.findViewById(R.id.txtUpdateTime);
            holder.groupText = (TextView) convertView.findViewById(R.id.bookdirectory_qd_group);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.bookdirectory_qd_item);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }

        ChapterInfo chapterInfo = getChapter(i);
        holder.chapterName.setText(chapterInfo.chapterName);
        // Both branches set the drawables, so a recycled row never keeps a VIP icon from its last
        // chapter.
        if (chapterInfo.vip == 1) {
            holder.chapterName.setCompoundDrawablesWithIntrinsicBounds(verifiedIcon, null, null, null);
            holder.chapterName.setCompoundDrawablePadding(6);
        } else {
            holder.chapterName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (chapterInfo.downloaded == 1) {
            holder.downloadStatus.setText("已下载");
        } else {
            holder.downloadStatus.setText("未下载");
        }

        // An update time of zero leaves the label empty instead of formatting the epoch.
        if (chapterInfo.updateTime == 0L) {
            holder.updateTime.setText("");
        } else {
            Date date = new Date(chapterInfo.updateTime);
            holder.updateTime.setText((new StringBuilder("更新时间:")).append(dateFormat.format(date)).toString());
        }
        // The row of the chapter being read is disabled; the else branch re-enables recycled rows.
        if (i == activity.currentChapter) {
            holder.itemLayout.setEnabled(false);
        } else {
            holder.itemLayout.setEnabled(true);
        }
        return convertView;
    }

    @Override
    public final void bindHeader(View headerView, int i, int aplha) {
        TextView headerTextView = (TextView) headerView;
        headerTextView.setText(getGroupNames()[getSectionForPosition(i)]);
        headerTextView.getBackground().setAlpha(aplha);
        // The alpha goes into the top byte with zero RGB, so the text is black at the header's
        // opacity; for example, 128 gives 0x80000000.
        headerTextView.setTextColor(aplha << 24);
    }

    @Override
    protected final void setGroupVisible(View view, int i, boolean b) {
        // When shown, the label gets the volume name of row i's section; when hidden it takes no
        // layout space.
        if (b) {
            view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.bookdirectory_qd_group)).setText(getGroupNames()[getSectionForPosition(i)]);
            return;
        }
        view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.GONE);
    }

    @Override
    public final int getCount() {
        return activity.chapterList.size();
    }

    @Override
    public final Object getItem(int i) {
        return getChapter(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row position also serves as the item ID.
        return (long) i;
    }
}
