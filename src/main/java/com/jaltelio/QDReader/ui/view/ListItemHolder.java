/*
 * Plain holder of one list row's child views; its fields are public and are filled by whoever
 * inflates the row.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ListItemHolder {



        public ImageView coverView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView descriptionView;
        public TextView dateView;
        public TextView statusView;
        public TextView authorView;
        public TextView priceView;
        public TextView countView;
    }
