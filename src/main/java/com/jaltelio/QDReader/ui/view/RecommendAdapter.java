/*
 * Turns the host's coverData JSON array into recommendation rows. getView builds each row once and
 * caches its views in a RecommendItemHolder tag for reuse. It shows the navigation bar only on the
 * first row and fills in name, description, cover and site icon from the item's JSON keys. Covers
 * come from the host's API client unless noImageMode is set, in which case a default cover is
 * used.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

final class RecommendAdapter extends BaseAdapter
{
  final RecommendView host;

  /**
   * Returns the item at the position, or null after printing the stack trace when coverData is
   * null or rejects the index.
   */
  private JSONObject getRecommendItem(int position)
  {
    JSONObject item = null;
    try
    {
      item = this.host.coverData.getJSONObject(position);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return item;
  }

  private RecommendAdapter(RecommendView recommendView)
  {
    this.host = recommendView;
  }

  /**
   * The byte argument is ignored; this constructor only forwards to the private one.
   */
  RecommendAdapter(RecommendView recommendView, byte unused)
  {
    this(recommendView);
  }

  public final int getCount()
  {
    // A null coverData counts as an empty list.
    return this.host.coverData != null ? this.host.coverData.length() : 0;
  }

  public final Object getItem(int position)
  {
    return getRecommendItem(position);
  }

  public final long getItemId(int position)
  {
    // Every row reports id 0.
    return 0L;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    JSONObject item;
    try
    {
      item = this.host.coverData.getJSONObject(position);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      item = null;
    }
    // When the item cannot be read, null is returned instead of a row.
    if (item == null)
    {
      convertView = null;
    }
    else
    {
      // A recycled row already carries its holder and click listeners, so inflation and view
      // lookups happen only for new rows.
      if (convertView == null)
      {
        convertView = this.host.inflater.inflate(R.layout.bookstore_recommend_item, null);
        RecommendItemHolder newHolder = new RecommendItemHolder((byte)0);
        newHolder.cover = ((ImageView)convertView.findViewById(R.id.bookstore_recommend_item_cover));
        newHolder.description = ((TextView)convertView.findViewById(R.id.bookstore_recommend_item_desc));
        newHolder.name = ((TextView)convertView.findViewById(R.id.bookstore_recommend_item_name));
        newHolder.typeIcon = ((ImageView)convertView.findViewById(R.id.bookstore_recommend_item_type));
        newHolder.navBar = ((LinearLayout)convertView.findViewById(R.id.bookstore_recommend_nav));
        // All three nav buttons share the host's single navClickListener.
        newHolder.navBar.findViewById(R.id.bookstore_recommend_nav_main).setOnClickListener(this.host.navClickListener);
        newHolder.navBar.findViewById(R.id.bookstore_recommend_nav_mm).setOnClickListener(this.host.navClickListener);
        newHolder.navBar.findViewById(R.id.bookstore_recommend_nav_wx).setOnClickListener(this.host.navClickListener);
        convertView.setTag(newHolder);
      }
      RecommendItemHolder holder = (RecommendItemHolder)convertView.getTag();
      // Only the first item shows the navigation bar
      if (position == 0)
        holder.navBar.setVisibility(View.VISIBLE);
      else
        holder.navBar.setVisibility(View.GONE);
      try
      {
        String fullName = item.getString("Name");
        // Names longer than 8 characters are cut to 8 plus "...", so a 10-character name shows its
        // first 8 characters and the dots. Descriptions follow the same rule at 20.
        String shownName = fullName.length() > 8 ? fullName.substring(0, 8) + "..." : fullName;
        holder.name.setText(shownName);
        String fullDescription = item.getString("Description");
        String shownDescription = fullDescription.length() > 20 ? fullDescription.substring(0, 20) + "..." : fullDescription;
        holder.description.setText(shownDescription);
        String imageUrl = item.getString("ImageUrl");
        if (!this.host.noImageMode)
          RecommendView.getApiClient(this.host).loadImage(imageUrl, holder.cover);
        else
          holder.cover.setImageResource(R.drawable.defaultcover);
        // SiteType values 0, 1 and 2 each pick one of three icons; any other value sets none.
        int siteType = item.getInt("SiteType");
        if (siteType == 0)
          holder.typeIcon.setImageResource(R.drawable.v3_bookstore_recommend1);
        else if (siteType == 1)
          holder.typeIcon.setImageResource(R.drawable.v3_bookstore_recommend2);
        else if (siteType == 2)
          holder.typeIcon.setImageResource(R.drawable.v3_bookstore_recommend3);
      }
      catch (Exception e)
      {
        // A missing or mistyped key stops the rest of the fill, but the row is still returned.
        e.printStackTrace();
      }
    }
    return convertView;
  }
}
