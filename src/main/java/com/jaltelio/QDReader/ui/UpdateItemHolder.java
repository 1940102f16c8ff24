package com.jaltelio.QDReader.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row views of the update-notify list, kept in the row's tag.
 */
final class UpdateItemHolder {
    TextView nameText;
    CheckBox checkBox;
}
