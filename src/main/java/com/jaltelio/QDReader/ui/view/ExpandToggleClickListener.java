/*
 * Handles clicks for a BookStoreTopView: it calls expand() when isExpanded() reports true and
 * collapse() otherwise.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class ExpandToggleClickListener
  implements View.OnClickListener
{
  final BookStoreTopView toggleView;

  ExpandToggleClickListener(BookStoreTopView topView)
  {
    toggleView = topView;
  }

  @Override
  public final void onClick(View view)
  {
    if (toggleView.isExpanded())
      toggleView.expand();
    else
      toggleView.collapse();
  }
}
