package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Routes clicks by view id. Back returns to the store's previous page, and the four bookcase buttons select the
 * tab matching their suffix, 0 to 3.
 */
final class BookcaseClickListener
  implements View.OnClickListener
{
  final BookCaseView owner;

  BookcaseClickListener(BookCaseView paramBookCaseView)
  {
    this.owner = paramBookCaseView;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == R.id.bookstore_back)
    {
      this.owner.bookStoreView.showPreviousPage();
    }
    else if (paramView.getId() == R.id.bookstore_usercenter_bookcase0)
    {
      this.owner.dragableSpace.selectTab(0);
    }
    else if (paramView.getId() == R.id.bookstore_usercenter_bookcase1)
    {
      this.owner.dragableSpace.selectTab(1);
    }
    else if (paramView.getId() == R.id.bookstore_usercenter_bookcase2)
    {
      this.owner.dragableSpace.selectTab(2);
    }
    else if (paramView.getId() == R.id.bookstore_usercenter_bookcase3)
    {
      this.owner.dragableSpace.selectTab(3);
    }
    else
    {
      // Any other id does nothing; the result is discarded.
      paramView.getId();
    }
  }
}
