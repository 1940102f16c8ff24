/*
 * Fills a list from ChargeLogView's chargeItems JSON array, with one row per entry showing its
 * CreateTime formatted by the view's dateFormat and its Price followed by 元. getCount returns 0
 * while chargeItems is null. An entry that cannot be read as a JSON object becomes a blank,
 * untagged View. Other rows reuse a ViewHolder2 kept in the row's tag and alternate between two
 * backgrounds.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import java.util.Date;

import org.json.JSONObject;

final class ChargeLogAdapter extends BaseAdapter
{
  /**
   * chargeItems, inflater, dateFormat and activity are read from this view on each call.
   */
  final ChargeLogView consumeLogView;

  public ChargeLogAdapter(ChargeLogView chargeLogView)
  {
    consumeLogView = chargeLogView;
  }

  @Override
  public final int getCount()
  {
    return consumeLogView.chargeItems != null ? consumeLogView.chargeItems.length() : 0;
  }

  @Override
  public final Object getItem(int position)
  {
    return null;
  }

  @Override
  public final long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    JSONObject item;
    try
    {
      // getJSONObject throws when the entry is not an object. The catch then sets item to null, so
      // the row falls back to a blank view.
      item = consumeLogView.chargeItems.getJSONObject(position);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      item = null;
    }
    if (item == null)
    {
      convertView = new View(parent.getContext());
    }
    else
    {
      // The instanceof test rejects blank placeholder views as well as null, so a full row is
      // inflated in their place.
      if (convertView == null || !(convertView.getTag() instanceof ViewHolder2))
      {
        convertView = consumeLogView.inflater.inflate(R.layout.bookstore_usercenter_consumelog_item, null);
        ViewHolder2 newHolder = new ViewHolder2((byte) 0);
        newHolder.groupText = ((TextView)convertView.findViewById(R.id.bookstore_consumelog_item_name));
        newHolder.titleText = ((TextView)convertView.findViewById(R.id.bookstore_consumelog_item_price));
        newHolder.latestText = ((TextView)convertView.findViewById(R.id.bookstore_consumelog_item_source));
        newHolder.authorText = ((TextView)convertView.findViewById(R.id.bookstore_consumelog_item_time));
        convertView.setTag(newHolder);
      }
      ViewHolder2 holder = (ViewHolder2)convertView.getTag();
      try
      {
        // CreateTime is taken as milliseconds since the epoch, as java.util.Date expects.
        Date createTime = new Date(item.getLong("CreateTime"));
        holder.groupText.setText(consumeLogView.dateFormat.format(createTime));
        // Because the price is a double, a Price of 10 shows as "10.0元" and 12.5 shows as "12.5元".
        holder.titleText.setText(item.getDouble("Price") + "元");
        holder.authorText.setVisibility(View.GONE);
        holder.latestText.setVisibility(View.GONE);
        // alternate row backgrounds
        if (position % 2 == 0)
          convertView.setBackgroundResource(R.drawable.listitembg);
        else
          convertView.setBackgroundResource(R.drawable.listitembg2);
        convertView.setPadding(consumeLogView.activity.dpToPx(10.0F), consumeLogView.activity.dpToPx(5.0F), 0, consumeLogView.activity.dpToPx(5.0F));
      }
      catch (Exception e)
      {
        // A missing or non-numeric key stops the binding at that step, so the fields after it keep
        // whatever they held before.
        e.printStackTrace();
      }
    }
    return convertView;
  }
}
