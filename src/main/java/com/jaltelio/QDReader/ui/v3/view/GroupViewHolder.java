/*
 * Holds one TextView reference for a FindView row; the byte constructor only delegates to the
 * private one.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.TextView;

final class GroupViewHolder {
    public TextView textView;
    final FindView outer;

    private GroupViewHolder(FindView findView) {
        this.outer = findView;
    }

    GroupViewHolder(FindView findView, byte unused) {
        this(findView);
    }
}
