package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One row of book cells in the shelf's grid mode; cells are added left to right.
 */
public class ThumbRowLayout extends LinearLayout {

    public ThumbRowLayout(Context context) {
        this(context, null);
    }

    public ThumbRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
