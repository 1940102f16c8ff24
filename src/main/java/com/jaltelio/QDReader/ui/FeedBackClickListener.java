/*
 * Routes clicks on the feedback screen: back closes the activity, submit sends the feedback, and
 * any other id is ignored.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class FeedBackClickListener
  implements View.OnClickListener
{
  final FeedBackActivity activity;

  FeedBackClickListener(FeedBackActivity paramFeedBackActivity)
  {
    this.activity = paramFeedBackActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.btnBack:
      this.activity.finish();
      return;
    // This empty case leaves the switch, so only this id reaches the submit call below.
    case R.id.btnSubmitFeedBack:
    }
    FeedBackActivity.submitFeedback(this.activity);
  }
}
