/*
 * Passes each click on the filter screen's show/hide button to
 * CategoryFilterView.toggleConditionList, which flips the condition row.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class ToggleClickListener2
  implements View.OnClickListener
{
  final CategoryFilterView owner;

  ToggleClickListener2(CategoryFilterView paramCategoryFilterView)
  {
    this.owner = paramCategoryFilterView;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.owner.toggleConditionList();
  }
}
