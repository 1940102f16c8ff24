/*
 * Turns a tap on a channel list row into opening a book. The row position is shifted past the list
 * headers to index the view's cached JSON list. A positive BookId opens the book, and every tap is
 * reported through the activity's event tracker.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class BookItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BookStoreChannelView bookStoreView;

  BookItemClickListener(BookStoreChannelView channelView)
  {
    bookStoreView = channelView;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Headers take the first positions, so with one header a tap at position 3 reads cachedList
    // entry 2. A tap on a header gives a negative index.
    int index = position - bookStoreView.channelListView.getHeaderViewsCount();
    int bookId;
    try
    {
      bookId = bookStoreView.cachedList.getJSONObject(index).getInt("BookId");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // An out-of-range index or a missing BookId lands here. Then 0 skips openBook, but the tap
      // is still tracked with BookId "0".
      bookId = 0;
    }
    if (bookId > 0)
      bookStoreView.openBook(bookId);
    bookStoreView.activity.trackEvent("ChannelBody", bookStoreView.channelId, String.valueOf(index), "GetBook", String.valueOf(bookId), bookStoreView.activity.application.source);
  }
}
