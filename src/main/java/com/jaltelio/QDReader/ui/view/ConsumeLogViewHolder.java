package com.jaltelio.QDReader.ui.view;

import android.widget.TextView;

/**
 * Child views of one consume log row.
 */
final class ConsumeLogViewHolder {

    TextView nameView;
    TextView priceView;
    TextView sourceView;
    TextView timeView;

    private ConsumeLogViewHolder() {
    }

    /** The byte argument is ignored. */
    ConsumeLogViewHolder(byte unused) {
        this();
    }
}
