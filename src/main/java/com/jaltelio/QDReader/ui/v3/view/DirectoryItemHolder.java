/*
 * Plain holder for one directory row's four text views, checkbox and layout; fields start null.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DirectoryItemHolder {

    TextView titleView;
    TextView summaryView;
    TextView dateView;
    TextView sizeView;
    CheckBox checkBox;
    LinearLayout itemLayout;

    DirectoryItemHolder() {
        super();
    }
}
