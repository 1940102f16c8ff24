/*
 * Holds one row's line view and name TextView for the recommend view. The byte constructor only
 * forwards to the private one.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

final class CaseViewHolder {
    public View lineView;
    public TextView nameView;
    final RecommendView recommendView;

    private CaseViewHolder(RecommendView recommendView) {
        this.recommendView = recommendView;
    }

    CaseViewHolder(RecommendView recommendView, byte unused) {
        this(recommendView);
    }
}
