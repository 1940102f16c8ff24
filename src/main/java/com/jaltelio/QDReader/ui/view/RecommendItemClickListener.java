/*
 * Opens the book list for a tapped recommendation and logs a GetRecommendDetail event with its
 * position and RecommendId.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class RecommendItemClickListener
  implements AdapterView.OnItemClickListener
{
  final RecommendView host;

  RecommendItemClickListener(RecommendView paramRecommendView)
  {
    this.host = paramRecommendView;
  }

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    try
    {
      // Header rows shift list positions, so the header count is subtracted: with one header,
      // position 3 reads coverData entry 2.
      JSONObject localJSONObject = this.host.coverData.getJSONObject(paramInt - this.host.listView.getHeaderViewsCount());
      int i = localJSONObject.getInt("RecommendId");
      String str = localJSONObject.getString("Name");
      this.host.showBookList(i, str);
      // The logged position is the raw one, headers included. Any JSON failure above skips both
      // the list and the event.
      this.host.activity.trackEvent("", "", paramInt + "", "GetRecommendDetail", i + "", this.host.activity.application.source);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
