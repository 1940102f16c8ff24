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

    public ProgressAdapter(DirectoryActivity activity2, Context paramContext,
            BookmarkEntry[] paramArrayOfBookmarkEntry) {
        // The layout given to the superclass is not used, since getView inflates its own row.
        super(paramContext, 17367043, paramArrayOfBookmarkEntry);
        activity = activity2;
        this.context = paramContext;
        this.items = paramArrayOfBookmarkEntry;
        this.inflater = LayoutInflater.from(paramContext);
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        View localView = paramView;
        ItemViewHolder localItemViewHolder = null;
        // A new row gets a holder stored in its tag; recycled rows reuse it.
        if (localView == null) {
            localView = this.inflater.inflate(R.layout.bookdirectoryitem, null);
            localItemViewHolder = new ItemViewHolder();
            localItemViewHolder.nameView = ((TextView) localView.findViewById(R.id.txtChapterName));
            localItemViewHolder.statusView = ((TextView) localView.findViewById(R.id.txtIsDownload));
            localItemViewHolder.updateTimeView = ((TextView) localView.findViewById(R.id.txtUpdateTime));
            localView.setTag(localItemViewHolder);
        } else {
            localItemViewHolder = (ItemViewHolder) localView.getTag();
        }
        // getCount comes from the superclass, so items must keep the length of the array passed to
        // it.
        BookmarkEntry localBookmarkEntry = this.items[paramInt];
        localItemViewHolder.nameView.setText(localBookmarkEntry.chapterName);
        DecimalFormat localDecimalFormat = new DecimalFormat("0.00");
        // progress is a fraction: 0.4567 shows as "45.67%".
        String str = String.valueOf(localDecimalFormat.format(100.0F * localBookmarkEntry.progress))
                + "%";
        Date localDate = new Date(localBookmarkEntry.createTime);
        localItemViewHolder.statusView.setText("进度:" + str);
        // createTime is in milliseconds, formatted with the fixed pattern above.
        localItemViewHolder.updateTimeView.setText("创建时间:" + this.dateFormat.format(localDate));
        return localView;
    }
}
