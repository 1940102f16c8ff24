/*
 * Handles clicks on the feedback list screen: submit opens FeedBackActivity and closes this one,
 * back closes it, and a view with id 999 triggers NewFeedBackActivity.refresh.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class FeedBackNewClickListener
  implements View.OnClickListener
{
  final NewFeedBackActivity activity;

  FeedBackNewClickListener(NewFeedBackActivity paramNewFeedBackActivity)
  {
    this.activity = paramNewFeedBackActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.getId() == R.id.submit_btn)
    {
      Intent localIntent = new Intent(this.activity, FeedBackActivity.class);
      this.activity.startActivity(localIntent);
      this.activity.finish();
    }
    // These are separate ifs, not else-if, so each id is tested on every click.
    if (paramView.getId() == R.id.btnBack)
      this.activity.finish();
    if (paramView.getId() == 999)
      NewFeedBackActivity.refresh(this.activity);
  }
}
