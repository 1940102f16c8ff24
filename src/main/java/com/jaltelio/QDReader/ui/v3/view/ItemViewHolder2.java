/*
 * Holds the views of one list row: a checkbox, a layout, and title, summary, count and time text.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemViewHolder2
{

    TextView countView;
    CheckBox checkBox;
    LinearLayout rowLayout;
    TextView summaryView;
    TextView timeView;
    TextView titleView;
}
