/*
 * Fills each Gallery page from the activity's dates array and opens the book detail screen from
 * the page's button. getView inflates a page once and keeps its widgets in a
 * DailyReadingViewHolder stored as the view's tag. Recycled views reuse that holder. Each page's
 * button carries its book id as a tag, and onClick reads it back.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

/**
 * One page per pick in activity.dates; the button opens the book's detail screen.
 */
final class DailyReadingAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The adapter reads dates through this reference instead of keeping a copy, so the page count
     * always follows the activity's array.
     */
    final DailyReadingActivity activity;
    final LayoutInflater inflater;
    final ImageLoader imageLoader;

    DailyReadingAdapter(DailyReadingActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public final int getCount() {
        // Zero when the extra could not be parsed, which leaves the gallery empty.
        return activity.dates.length();
    }

    @Override
    public final Object getItem(int position) {
        return activity.dates.optJSONObject(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        DailyReadingViewHolder holder;
        // A null view means a new page: inflate it, look up its widgets once and cache them in the
        // tag. A recycled view skips the lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.daily_reading_item, null);
            holder = new DailyReadingViewHolder(activity);
            holder.numberText = (TextView) view.findViewById(R.id.daily_reading_number);
            holder.titleText = (TextView) view.findViewById(R.id.daily_reading_title);
            holder.timeText = (TextView) view.findViewById(R.id.daily_reading_time);
            holder.authorText = (TextView) view.findViewById(R.id.daily_reading_author);
            holder.statusText = (TextView) view.findViewById(R.id.daily_reading_status);
            holder.summaryText = (TextView) view.findViewById(R.id.daily_reading_summary);
            holder.countText = (TextView) view.findViewById(R.id.daily_reading_count);
            holder.coverImage = (ImageView) view.findViewById(R.id.daily_reading_cover);
            holder.actionButton = (Button) view.findViewById(R.id.daily_reading_action);
            // The adapter is the listener for every page's button; which book to open comes from
            // the button's tag, not from the position.
            holder.actionButton.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (DailyReadingViewHolder) view.getTag();
        }
        JSONObject item = activity.dates.optJSONObject(position);
        // If no object sits at this position, the view is returned without new content being set.
        if (item == null) {
            return view;
        }
        // optInt gives 0 when "BookId" is absent, and that 0 is then used for the tag and the
        // cover path.
        int bookId = item.optInt("BookId");
        // A page counter, e.g. position 2 of 5 picks shows "3/5".
        holder.numberText.setText((position + 1) + "/" + getCount());
        holder.titleText.setText(item.optString("BookName"));
        holder.timeText.setText(item.optString("Date"));
        holder.authorText.setText("作者:" + item.optString("AuthorName"));
        holder.statusText.setText(item.optString("BookStatus"));
        holder.summaryText.setText(item.optString("Description"));
        holder.countText.setText("推荐次数:" + item.optInt("RecommendCount"));
        // Read back and unboxed in onClick; it must be set on every bind because a recycled button
        // may still hold another book's id.
        holder.actionButton.setTag(bookId);
        // The cover path repeats the id, e.g. id 42 gives 42/42.jpg under the books folder.
        imageLoader.load("http://image.bookstore.example/books/" + bookId + "/" + bookId + ".jpg",
                holder.coverImage);
        return view;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, ShowBookActivity.class);
        // The cast unboxes the Integer set in getView and passes it as the "QDBookId" extra.
        intent.putExtra("QDBookId", (Integer) view.getTag());
        activity.startActivity(intent);
    }
}
