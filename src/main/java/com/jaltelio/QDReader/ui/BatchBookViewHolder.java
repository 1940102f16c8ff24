package com.jaltelio.QDReader.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of the batch book list, kept in the row's tag.
 */
final class BatchBookViewHolder {
    TextView nameText;
    ImageView listIcon;
    ImageView bookIcon;
    CheckBox checkBox;
}
