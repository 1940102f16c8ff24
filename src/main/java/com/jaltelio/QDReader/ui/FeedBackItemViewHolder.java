/*
 * Holds the four text views of one feedback row so recycled rows skip findViewById.
 */
package com.jaltelio.QDReader.ui;

import android.widget.TextView;

final class FeedBackItemViewHolder
{
  TextView finalPostView;
  TextView createTimeView;
  TextView creatorView;
  TextView titleView;
}
