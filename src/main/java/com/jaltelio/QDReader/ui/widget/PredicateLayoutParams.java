package com.jaltelio.QDReader.ui.widget;

import android.view.ViewGroup;

/**
 * Child spacing inside a PredicateLayout: gap after the child and gap below its row.
 */
public class PredicateLayoutParams extends ViewGroup.LayoutParams {

    public final int horizontalSpacing;
    public final int verticalSpacing;

    public PredicateLayoutParams(int horizontalSpacing, int verticalSpacing) {
        super(0, 0);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }
}
