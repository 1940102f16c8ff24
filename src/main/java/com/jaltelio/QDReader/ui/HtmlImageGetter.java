/*
 * Supplies images for Html text. Each request returns a new placeholder drawable at once and
 * starts an asynchronous ImageLoadTask, which is given this getter and that placeholder; the image
 * server address is read once, when the getter is built.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import com.jaltelio.QDReader.ui.BaseActivity;

public final class HtmlImageGetter
  implements Html.ImageGetter
{
  BaseActivity activity;
  View container;
  private String imageHost;

  // Gives the image loading task access to the image server address.
  static String getImageHost(HtmlImageGetter paramHtmlImageGetter)
  {
    return paramHtmlImageGetter.imageHost;
  }

  public HtmlImageGetter(View paramView, BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
    this.container = paramView;
    // Read only here, so a server address change after construction is not seen by later loads.
    this.imageHost = this.activity.application.getDataAccess().getImageServer();
  }

  @Override
  public final Drawable getDrawable(String paramString)
  {
    LoadingDrawable localLoadingDrawable = new LoadingDrawable();
    // The placeholder is returned before the task has run, so Html lays out the placeholder rather
    // than the finished image.
    new ImageLoadTask(this, localLoadingDrawable).execute(new String[] { paramString });
    return localLoadingDrawable;
  }
}
