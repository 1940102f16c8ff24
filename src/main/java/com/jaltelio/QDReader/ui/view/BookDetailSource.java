/*
 * Adapts the presenter to BookDetailListener: getConfig exposes whatever JSON a loader last stored
 * in bookDetail, and setDataAndLoad forwards the query arguments to requestBook.
 */
package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

final class BookDetailSource implements BookDetailListener
{
  final BookShowPresenter owner;

  BookDetailSource(BookShowPresenter presenter)
  {
    this.owner = presenter;
  }

  @Override
  public final JSONObject getConfig()
  {
    // Holds the latest result, whether from the detail load or the shelf query.
    return this.owner.bookDetail;
  }

  // The last argument is not passed on to the presenter.
  @Override
  public final void setDataAndLoad(String type, int categoryId, String name, int channelId, int sort, int page, String keyword, int pageSize, int ignored)
  {
    this.owner.requestBook(type, categoryId, name, channelId, sort, page, keyword, pageSize);
  }
}
