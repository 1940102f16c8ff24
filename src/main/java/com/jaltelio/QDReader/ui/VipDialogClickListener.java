/*
 * Handles taps on the popup's charge area, upgrade area and close icon, telling them apart by view
 * id. Charging opens ChargeMainActivity tagged with source VipDialog and then closes the popup;
 * the close icon only dismisses it.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader_C2162767.R;

final class VipDialogClickListener
  implements View.OnClickListener
{
  final TopPopupView popupView;

  VipDialogClickListener(TopPopupView paramTopPopupView)
  {
    this.popupView = paramTopPopupView;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == R.id.charge_layout)
    {
      Intent localIntent = new Intent(this.popupView.activity, ChargeMainActivity.class);
      localIntent.putExtra("Source", "VipDialog");
      this.popupView.activity.startActivity(localIntent);
      this.popupView.profile.dismissPopup();
    }
    if (paramView.getId() == R.id.update_layout)
    {
      try
      {
        // An upgrade starts only when userInfo exists and has a UserType other than 1; otherwise
        // the tap does nothing. Errors from getInt are caught and printed.
        if ((this.popupView.userInfo != null) && (this.popupView.userInfo.has("UserType")) && (this.popupView.userInfo.getInt("UserType") != 1))
          TopPopupView.startUpgrade(this.popupView);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    if (paramView.getId() == R.id.cancel_img)
      this.popupView.profile.dismissPopup();
  }
}
