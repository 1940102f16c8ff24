/*
 * Closes the category filter popup when a touch lands above or below the popup's vertical band. It
 * then restores the filter label and refreshes the owner view if the popup was resetting.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.MotionEvent;
import android.view.View;

import com.jaltelio.QDReader.util.DialogUtil;

final class PopupTouchListener
  implements View.OnTouchListener
{
  final CategoryFilterView owner;
  private final BookStoreCategoryPopup anchor;

  PopupTouchListener(CategoryFilterView paramCategoryFilterView, BookStoreCategoryPopup paramBookStoreCategoryPopup)
  {
    this.owner = paramCategoryFilterView;
    this.anchor = paramBookStoreCategoryPopup;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // A touch outside the popup area closes the filter popup
    if ((paramMotionEvent.getAction() == 0) && ((paramMotionEvent.getY() < this.owner.anchorRect.bottom) || (paramMotionEvent.getY() > this.owner.anchorRect.bottom + this.anchor.popupView.getHeight())) && (CategoryFilterView.filterPopup != null) && (CategoryFilterView.filterPopup.isShowing()))
    {
      // Only ACTION_DOWN (action 0) is checked. The band runs from anchorRect.bottom to that value
      // plus the popup view's height, so with bottom 200 and height 300, a touch at y 250 keeps
      // the popup open.
      DialogUtil.dismiss(CategoryFilterView.filterPopup);
      this.owner.filterLabel.setText("筛选");
      if (this.anchor.resetting)
        this.owner.refresh();
    }
    // Returning false leaves the event unconsumed, so the touched view still handles it.
    return false;
  }
}
