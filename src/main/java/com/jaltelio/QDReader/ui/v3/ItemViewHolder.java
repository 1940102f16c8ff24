/*
 * Plain holder with one field for each text or image view of a book list item. It has no behavior,
 * and its fields stay null until set.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    public TextView authorView;
    public TextView contentView;
    public TextView countView;
    public ImageView coverView;
    public TextView ratingView;
    public TextView statusView;
    public TextView timeView;
    public TextView titleView;
}
