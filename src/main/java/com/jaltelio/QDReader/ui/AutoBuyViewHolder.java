package com.jaltelio.QDReader.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of the auto-buy list, kept in the row's tag.
 */
final class AutoBuyViewHolder {
    TextView nameText;
    ImageView listIcon;
    ImageView bookIcon;
    CheckBox checkBox;
    TextView authorText;
}
