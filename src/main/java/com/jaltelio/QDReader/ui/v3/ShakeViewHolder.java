/*
 * Holds the views of one item on the shake screen together with the owning activity. The
 * package-private constructor ignores its byte argument and delegates to the private one.
 */
package com.jaltelio.QDReader.ui.v3;

import android.widget.ImageView;
import android.widget.TextView;

final class ShakeViewHolder {
    public TextView authorView;
    public TextView contentView;
    public ImageView coverView;
    public TextView countView;
    public TextView timeView;
    public TextView titleView;

    final ShakeActivity activity;

    private ShakeViewHolder(ShakeActivity activity) {
        this.activity = activity;
    }

    ShakeViewHolder(ShakeActivity activity, byte b) {
        this(activity);
    }
}
