/*
 * Holds one row's line view and name TextView for the channel view. The byte constructor only
 * forwards to the private one.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.TextView;

final class ListViewHolder {
    public View lineView;
    public TextView nameView;
    final BookStoreChannelView channelView;

    private ListViewHolder(BookStoreChannelView channelView) {
        this.channelView = channelView;
    }

    ListViewHolder(BookStoreChannelView channelView, byte unused) {
        this(channelView);
    }
}
