/*
 * Runs the presenter's current query through BookDataLoader.requestBook, reading every parameter
 * from presenter fields, so they must be set before run; the result overwrites bookDetail.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.network.BookDataLoader;

final class BookShelfLoader
  implements Runnable
{
  final BookShowPresenter owner;

  BookShelfLoader(BookShowPresenter presenter)
  {
    this.owner = presenter;
  }

  @Override
  public final void run()
  {
    BookDataLoader loader = new BookDataLoader(this.owner.context);
    this.owner.bookDetail = loader.requestBook(this.owner.bookId, this.owner.type, this.owner.name, this.owner.categoryId, this.owner.channelId, this.owner.sort, this.owner.keyword, this.owner.page, this.owner.pageSize, this.owner.extra);
    // Message 2 tells this result apart from BookDetailLoader's message 1.
    this.owner.handler.sendEmptyMessage(2);
  }
}
