package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.view.ReadPageView;
import com.jaltelio.QDReader_C2162767.R;

public final class HelpWindowView extends LinearLayout
{
  BaseActivity activity;
  public ImageView closeButton;
  ReadPageView readPageView;

  public HelpWindowView(Context paramContext)
  {
    super(paramContext);
  }

  public HelpWindowView(Context paramContext, ReadPageView paramReadPageView)
  {
    super(paramContext);
    this.activity = ((BaseActivity)paramContext);
    this.readPageView = paramReadPageView;
    setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    RelativeLayout localRelativeLayout = (RelativeLayout)LayoutInflater.from(paramContext).inflate(R.layout.helpwin2, null);
    addView(localRelativeLayout, new RelativeLayout.LayoutParams(-1, -1));
    this.closeButton = ((ImageView)localRelativeLayout.findViewById(R.id.help2_close));
    this.closeButton.setOnClickListener(new HelpCloseListener(this));
  }
}
