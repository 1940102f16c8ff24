/*
 * Holds one directory row's child views so recycled rows skip repeated findViewById lookups.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DirectoryViewHolder {
	TextView chapterNameText;
	TextView downloadText;
	TextView updateTimeText;
	TextView groupTitle;
	LinearLayout itemLayout;
	CheckBox checkBox;
}
