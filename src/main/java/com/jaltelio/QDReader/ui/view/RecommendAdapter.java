package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

/**
 * Every call reads the host's current coverData, so a replaced array shows on the next redraw of
 * the list.
 */
final class RecommendAdapter extends BaseAdapter
{
  final RecommendView host;

  /**
   * Returns null when the index is out of range or is not an object. The error is only printed.
   */
  private JSONObject getRecommendItem(int paramInt)
  {
    JSONObject localJSONObject = null;
    try
    {
      localJSONObject = this.host.coverData.getJSONObject(paramInt);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localJSONObject;
  }

  private RecommendAdapter(RecommendView paramRecommendView)
  {
    this.host = paramRecommendView;
  }

  RecommendAdapter(RecommendView paramRecommendView, byte paramByte)
  {
    this(paramRecommendView);
  }

  public final int getCount()
  {
    // A null coverData gives an empty list instead of an exception.
    return this.host.coverData != null ? this.host.coverData.length() : 0;
  }

  public final Object getItem(int paramInt)
  {
    return getRecommendItem(paramInt);
  }

  public final long getItemId(int paramInt)
  {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0L;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    JSONObject localJSONObject;
    try
    {
      localJSONObject = this.host.coverData.getJSONObject(paramInt);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      localJSONObject = null;
    }
    if (localJSONObject == null)
    {
      paramView = null;
    }
    else
    {
      if (paramView == null)
      {
        // The view is inflated without a parent. The holder and the three nav click listeners are
        // set up once here, then reused each time the view is recycled.
        paramView = this.host.inflater.inflate(R.layout.bookstore_recommend_item, null);
        RecommendItemHolder localNewHolder = new RecommendItemHolder((byte)0);
        localNewHolder.cover = ((ImageView)paramView.findViewById(R.id.bookstore_recommend_item_cover));
        localNewHolder.description = ((TextView)paramView.findViewById(R.id.bookstore_recommend_item_desc));
        localNewHolder.name = ((TextView)paramView.findViewById(R.id.bookstore_recommend_item_name));
        localNewHolder.typeIcon = ((ImageView)paramView.findViewById(R.id.bookstore_recommend_item_type));
        localNewHolder.navBar = ((LinearLayout)paramView.findViewById(R.id.bookstore_recommend_nav));
        localNewHolder.navBar.findViewById(R.id.bookstore_recommend_nav_main).setOnClickListener(this.host.navClickListener);
        localNewHolder.navBar.findViewById(R.id.bookstore_recommend_nav_mm).setOnClickListener(this.host.navClickListener);
        localNewHolder.navBar.findViewById(R.id.bookstore_recommend_nav_wx).setOnClickListener(this.host.navClickListener);
        paramView.setTag(localNewHolder);
      }
      RecommendItemHolder localHolder = (RecommendItemHolder)paramView.getTag();
      // Only the first item shows the navigation bar
      if (paramInt == 0)
        localHolder.navBar.setVisibility(View.VISIBLE);
      else
        localHolder.navBar.setVisibility(View.GONE);
      // A missing field stops binding at that field. Later fields keep whatever the recycled view
      // already showed.
      try
      {
        String str1 = localJSONObject.getString("Name");
        // Names longer than 8 characters are cut to 8 plus "...". For example, a 10-character name
        // shows its first 8 and the ellipsis. Descriptions are cut the same way at 20.
        String str2 = str1.length() > 8 ? str1.substring(0, 8) + "..." : str1;
        localHolder.name.setText(str2);
        String str3 = localJSONObject.getString("Description");
        String str4 = str3.length() > 20 ? str3.substring(0, 20) + "..." : str3;
        localHolder.description.setText(str4);
        String str5 = localJSONObject.getString("ImageUrl");
        // In no-image mode the default cover is shown and ImageUrl is not loaded.
        if (!this.host.noImageMode)
          RecommendView.getApiClient(this.host).loadImage(str5, localHolder.cover);
        else
          localHolder.cover.setImageResource(R.drawable.defaultcover);
        // SiteType 0, 1 and 2 each pick one of three icons. Any other value leaves the icon
        // unchanged.
        int i = localJSONObject.getInt("SiteType");
        if (i == 0)
          localHolder.typeIcon.setImageResource(R.drawable.v3_bookstore_recommend1);
        else if (i == 1)
          localHolder.typeIcon.setImageResource(R.drawable.v3_bookstore_recommend2);
        else if (i == 2)
          localHolder.typeIcon.setImageResource(R.drawable.v3_bookstore_recommend3);
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    }
    return paramView;
  }
}
