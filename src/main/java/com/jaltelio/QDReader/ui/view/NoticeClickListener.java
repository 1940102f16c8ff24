/*
 * Handles clicks on AdView's children by branching on the clicked view's id. The close button
 * hides the ad, and the notice text opens DailyReadingActivity with dayRecommend. Id 999 records
 * the ad's positionMark with the application and then clears and hides the ad. Any other id is an
 * index into adItems, whose entry goes to handleAction.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.DailyReadingActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONException;
import org.json.JSONObject;

final class NoticeClickListener implements View.OnClickListener
{
    final AdView adView;

    NoticeClickListener(AdView adView)
    {
        this.adView = adView;
    }

    @Override
    public final void onClick(View view)
    {
        // Fixed ids are tested first, so only views with other ids reach the index lookup.
        if (view.getId() == R.id.noticepush_close)
        {
            adView.setVisibility(View.GONE);
        }
        else if (view.getId() == R.id.noticepush_text)
        {
            Intent intent = new Intent();
            intent.setClass(adView.activity, DailyReadingActivity.class);
            // dayRecommend is passed as a String extra whatever its own type.
            intent.putExtra("DayRecommend", String.valueOf(adView.dayRecommend));
            adView.activity.startActivity(intent);
        }
        else if (view.getId() == 999)
        {
            // The mark is recorded before the children are removed.
            adView.activity.application.addUniqueString(adView.positionMark);
            adView.removeAllViews();
            adView.setVisibility(View.GONE);
        }
        else
        {
            try
            {
                // For example, a view with id 2 runs adItems[2]. An index out of range raises a
                // JSONException that is printed, and the click then does nothing.
                JSONObject act = adView.adItems.getJSONObject(view.getId());
                adView.handleAction(act);
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
