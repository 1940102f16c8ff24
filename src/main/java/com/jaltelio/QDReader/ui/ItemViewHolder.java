/*
 * Caches a row's name, status and time TextViews; the list adapters set it as each row's tag.
 */
package com.jaltelio.QDReader.ui;

import android.widget.TextView;

final class ItemViewHolder {
        TextView nameView;
        TextView statusView;
        TextView updateTimeView;
    }
