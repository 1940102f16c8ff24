/*
 * On a filter item tap, stores the category id at the tapped position as the view's channelId,
 * refreshes the adapter, then loads that category's books.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class FilterItemClickListener
  implements AdapterView.OnItemClickListener
{
  final RecommendView host;

  FilterItemClickListener(RecommendView paramRecommendView)
  {
    this.host = paramRecommendView;
  }

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The tapped position is used directly as the index into the category id array.
    this.host.channelId = RecommendView.getCategoryIds(this.host)[paramInt];
    this.host.bookListAdapter.notifyDataSetChanged();
    this.host.loadCategoryBooks();
  }
}
