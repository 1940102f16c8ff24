/*
 * Holds a chapter row's child views so a recycled row skips repeated lookups.
 */
package com.jaltelio.QDReader.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ChapterViewHolder {
    TextView groupText;
    TextView updateTime;
    LinearLayout itemLayout;
    TextView downloadStatus;
    TextView chapterName;
}
