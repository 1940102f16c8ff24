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

/**
 * Rows always come from activity.chapters; getCount and getView both read it.
 */
final class DownloadChapterAdapter extends BaseAdapter {
    final DownloadChapterActivity activity;
    Context context;
    final LayoutInflater inflater;
    Drawable checkedIcon;

    public DownloadChapterAdapter(DownloadChapterActivity activity2, Context paramContext) {
        activity = activity2;
        context = paramContext;
        inflater = LayoutInflater.from(paramContext);
        checkedIcon = paramContext.getResources().getDrawable(R.drawable.icon_v);
    }

    public final int getCount() {
        return activity.chapters.size();
    }

    public final Object getItem(int paramInt) {
        return paramInt;
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // Read before any view work, so a bad position throws before inflating.
        ChapterInfo localChapterInfo = (ChapterInfo) activity.chapters.get(paramInt);
        View localView = null;
        ItemViewHolder localItemViewHolder = null;
        if (paramView == null) {
            localView = inflater.inflate(R.layout.downloadchapteritem, null);
            localItemViewHolder = new ItemViewHolder();
            localItemViewHolder.nameView = ((TextView) localView.findViewById(R.id.txtChapterName));
            localItemViewHolder.statusView = ((TextView) localView.findViewById(R.id.txtIsDownload));
            localItemViewHolder.updateTimeView = ((TextView) localView.findViewById(R.id.txtUpdateTime));
            localView.setTag(localItemViewHolder);
        } else {
            // Recycled rows carry their holder in the view tag.
            localView = paramView;
            localItemViewHolder = (ItemViewHolder) localView.getTag();
        }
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
            // Format follows the device locale, unlike the fixed pattern in DirectoryAdapter.
            localItemViewHolder.updateTimeView.setText("更新时间:" + localDate.toLocaleString());
        }
        return localView;
    }
}
