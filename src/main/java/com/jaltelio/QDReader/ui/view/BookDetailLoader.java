/*
 * Loads the presenter's book detail through BookDataLoader, stores it in bookDetail, then signals
 * message 1 so the handler can read that field.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.network.BookDataLoader;

final class BookDetailLoader
  implements Runnable
{
  final BookShowPresenter owner;

  BookDetailLoader(BookShowPresenter presenter)
  {
    this.owner = presenter;
  }

  @Override
  public final void run()
  {
    BookDataLoader loader = new BookDataLoader(this.owner.context);
    this.owner.bookDetail = loader.getBookDetail(this.owner.bookId);
    this.owner.handler.sendEmptyMessage(1);
  }
}
