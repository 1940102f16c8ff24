package com.jaltelio.QDReader.ui.view;

import android.view.KeyEvent;
import android.view.View;

import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader_C2162767.R;

/**
 * Routes clicks by view id. Back returns to the user centre's list, and the four bookcase buttons select the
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
      // Shown in the user centre: back to its list, as from the logs.
      ((MainActivity) this.owner.activity).userCenterView.onKeyDown(KeyEvent.KEYCODE_BACK, null);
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
