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

/**
 * Shows chapterList when qdBookId > 0, otherwise directoryNames; getCount and getView must test
 * the same condition or positions go out of range.
 */
final class DirectoryAdapter extends BaseAdapter {
    final DirectoryActivity activity;
    /**
     * One formatter per adapter, used only from getView; prints times such as 2020-01-31 08:05:09.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Context context;
    final LayoutInflater inflater;
    Drawable checkedIcon;

    public DirectoryAdapter(DirectoryActivity activity2, Context paramContext) {
        this.activity = activity2;
        context = paramContext;
        inflater = LayoutInflater.from(paramContext);
        checkedIcon = paramContext.getResources().getDrawable(R.drawable.icon_v);
    }

    public final int getCount() {
        if (activity.qdBookId > 0) {
            return this.activity.chapterList.size();
        }
        return this.activity.directoryNames.size();
    }

    /**
     * The item is the position itself; row data is read from the activity's lists.
     */
    public final Object getItem(int paramInt) {
        return Integer.valueOf(paramInt);
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        View localView = paramView;
        ItemViewHolder localItemViewHolder = null;
        if (localView == null) {
            localView = this.inflater.inflate(R.layout.bookdirectoryitem, null);
            localItemViewHolder = new ItemViewHolder();
            localItemViewHolder.nameView = ((TextView) localView.findViewById(R.id.txtChapterName));
            localItemViewHolder.statusView = ((TextView) localView.findViewById(R.id.txtIsDownload));
            localItemViewHolder.updateTimeView = ((TextView) localView.findViewById(R.id.txtUpdateTime));
            localView.setTag(localItemViewHolder);
        } else {
            // Recycled rows carry their holder in the view tag, so findViewById runs once per row.
            localItemViewHolder = (ItemViewHolder) localView.getTag();
        }
        if (this.activity.qdBookId > 0) {
            ChapterInfo localChapterInfo = (ChapterInfo) this.activity.chapterList.get(paramInt);
            localItemViewHolder.nameView.setText(localChapterInfo.chapterName);
            if (localChapterInfo.vip == 1) {
                localItemViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(checkedIcon, null, null, null);
                localItemViewHolder.nameView.setCompoundDrawablePadding(6);
            } else {
                // Cleared explicitly because a recycled row may still show the VIP icon.
                localItemViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            if (localChapterInfo.downloaded == 1) {
                localItemViewHolder.statusView.setText("已下载");
            } else {
                localItemViewHolder.statusView.setText("未下载");
            }
            // An updateTime of 0 means none; the row is blanked rather than showing an epoch date.
            if (localChapterInfo.updateTime == 0L) {
                localItemViewHolder.updateTimeView.setText("");
            } else {
                Date localDate = new Date(localChapterInfo.updateTime);
                localItemViewHolder.updateTimeView.setText("更新时间:" + this.dateFormat.format(localDate));
            }
        } else {
            localItemViewHolder.nameView.setText((CharSequence) this.activity.directoryNames.get(paramInt));
            localItemViewHolder.statusView.setVisibility(View.GONE);
            localItemViewHolder.updateTimeView.setVisibility(View.GONE);
        }
        // Only the current chapter's row is disabled; the else branch re-enables rows reused from
        // it.
        if (paramInt == this.activity.chapterIndex) {
            localView.setEnabled(false);
        } else {
            localView.setEnabled(true);
        }
        return localView;
    }
}
