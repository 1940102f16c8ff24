/*
 * Full-screen panel that inflates the helpwin2 layout into itself and exposes the content view and
 * the close button. All setup happens in the two-argument constructor, which needs a BaseActivity
 * as context. The one-argument constructor leaves activity, readPageView, contentView and
 * closeButton null.
 */
package com.jaltelio.QDReader.ui.vipupgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;
import com.jaltelio.QDReader_C2162767.R;

public final class PopupMenuView extends LinearLayout
{
  BaseActivity activity;
  public ImageView closeButton;
  public View contentView;
  ReadPageView readPageView;

  public PopupMenuView(Context paramContext)
  {
    super(paramContext);
  }

  public PopupMenuView(Context paramContext, ReadPageView paramReadPageView)
  {
    super(paramContext);
    this.activity = ((BaseActivity)paramContext);
    this.readPageView = paramReadPageView;
    // Both -1 values are MATCH_PARENT, so the panel fills its RelativeLayout parent and the
    // inflated layout fills the panel.
    setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    RelativeLayout localRelativeLayout = (RelativeLayout)LayoutInflater.from(paramContext).inflate(R.layout.helpwin2, null);
    addView(localRelativeLayout, new RelativeLayout.LayoutParams(-1, -1));
    this.contentView = localRelativeLayout;
    this.closeButton = ((ImageView)localRelativeLayout.findViewById(R.id.help2_close));
    this.closeButton.setOnClickListener(new HelpCloseListener(this));
  }
}
