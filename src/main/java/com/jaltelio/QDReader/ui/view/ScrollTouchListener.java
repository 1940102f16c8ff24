/*
 * Sets the channel view callback's touchDisabled flag while a gesture is in progress and clears it
 * when the gesture ends. For example, the flag is true on down and move and false on up.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener
  implements View.OnTouchListener
{
  final BookStoreChannelView bookStoreView;

  ScrollTouchListener(BookStoreChannelView channelView)
  {
    bookStoreView = channelView;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // ACTION_CANCEL (3) or ACTION_UP (1) end the touch
    if ((event.getAction() != 3) && (event.getAction() != 1))
      bookStoreView.callback.touchDisabled = true;
    else
      bookStoreView.callback.touchDisabled = false;
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }
}
