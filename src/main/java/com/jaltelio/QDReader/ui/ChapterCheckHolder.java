/*
 * Holds a chapter row's check box and three text views, so a recycled row's children need no new
 * lookup.
 */
package com.jaltelio.QDReader.ui;

import android.widget.CheckBox;
import android.widget.TextView;

final class ChapterCheckHolder {
    public CheckBox checkBox;
    public TextView nameView;
    public TextView statusView;
    public TextView timeView;

    private ChapterCheckHolder() {
    }

    ChapterCheckHolder(byte paramByte) {
        this();
    }
}
