/*
 * Click handler that logs a ShowHelpReader event with value 1 through the activity's data access,
 * then asks the read page view to close its help.
 */
package com.jaltelio.QDReader.ui.vipupgrade;

import android.view.View;

final class HelpCloseListener
  implements View.OnClickListener
{
  final PopupMenuView helpView;

  HelpCloseListener(PopupMenuView paramHelpWindowView)
  {
    this.helpView = paramHelpWindowView;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.helpView.activity.getDataAccess().logEvent("ShowHelpReader", "1");
    this.helpView.readPageView.closeHelp();
  }
}
