/*
 * Reads books and selectedPositions straight from the activity on each call. A
 * notifyDataSetChanged after either changes therefore redraws rows from current data. getItemId is
 * just the position.
 */
package com.jaltelio.QDReader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Rows of activity.books with a tick bound to selectedPositions.
 */
final class UpdateNotifyAdapter extends BaseAdapter {
    final UpdateNotifyActivity activity;
    final LayoutInflater inflater;

    UpdateNotifyAdapter(UpdateNotifyActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        return activity.books.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.books.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        UpdateItemHolder holder;
        // Only a null view is inflated and tagged. A recycled view must carry an UpdateItemHolder
        // tag, which holds while this adapter alone fills the list.
        if (view == null) {
            view = inflater.inflate(R.layout.update_notify_item, null);
            holder = new UpdateItemHolder();
            holder.nameText = (TextView) view.findViewById(R.id.bookName);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cbxBatchSelect);
            view.setTag(holder);
        } else {
            holder = (UpdateItemHolder) view.getTag();
        }
        holder.nameText.setText(activity.books.get(position).bookName);
        // The tick is set on every bind because a recycled row keeps the previous row's checked
        // state.
        holder.checkBox.setChecked(activity.selectedPositions.contains(position));
        return view;
    }
}
