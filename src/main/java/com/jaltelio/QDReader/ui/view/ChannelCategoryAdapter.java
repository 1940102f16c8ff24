/*
 * Binds the owning BookStoreChannelView's channelList to a list of category rows. Each row is
 * inflated once and keeps a ListViewHolder in its tag, so reused rows skip inflation and view
 * lookups. The row whose categoryId matches the view's channelId, ignoring case, is disabled,
 * loses its divider line and gets a 5dp left indent; every other row is enabled and shows its
 * divider.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookCategory2;
import com.jaltelio.QDReader_C2162767.R;

final class ChannelCategoryAdapter extends BaseAdapter
{
  /**
   * Every call reads the owning view's shared state (channelList, channelId, inflater and
   * activity), so changes to it show on the next redraw.
   */
  final BookStoreChannelView categoryView;

  private ChannelCategoryAdapter(BookStoreChannelView channelView)
  {
    categoryView = channelView;
  }

  /**
   * The byte argument is ignored; this constructor only forwards to the private one.
   */
  ChannelCategoryAdapter(BookStoreChannelView channelView, byte unused)
  {
    this(channelView);
  }

  @Override
  public final int getCount()
  {
    // channelList must be non-null before the list asks for a count.
    return categoryView.channelList.size();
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
    // A recycled row already holds its holder in its tag, so the layout is inflated and its views
    // looked up only for new rows.
    if (convertView == null)
    {
      convertView = categoryView.inflater.inflate(R.layout.bookstore_category_item, null);
      ListViewHolder newHolder = new ListViewHolder(categoryView, (byte)0);
      newHolder.nameView = ((TextView)convertView.findViewById(R.id.bookstore_category_item_name));
      newHolder.lineView = convertView.findViewById(R.id.bookstore_category_line);
      convertView.setTag(newHolder);
    }
    ListViewHolder holder = (ListViewHolder)convertView.getTag();
    // The position is within channelList because getCount returns that list's size.
    BookCategory2 category = (BookCategory2)categoryView.channelList.get(position);
    holder.nameView.setText(category.categoryName);
    // the current channel is shown disabled and without its divider line
    if (categoryView.channelId.equalsIgnoreCase(category.categoryId))
    {
      convertView.setEnabled(false);
      // -16777216 is 0xFF000000, opaque black as an ARGB color int.
      holder.nameView.setTextColor(-16777216);
      holder.lineView.setVisibility(View.GONE);
      holder.nameView.setPadding(categoryView.activity.dpToPx(5.0F), categoryView.activity.dpToPx(10.0F), 0, categoryView.activity.dpToPx(5.0F));
    }
    else
    {
      // The enabled state, divider and padding are set in both branches because a recycled row may
      // have been the current channel's row before.
      convertView.setEnabled(true);
      holder.nameView.setTextColor(-16777216);
      holder.lineView.setVisibility(View.VISIBLE);
      holder.nameView.setPadding(categoryView.activity.dpToPx(0.0F), categoryView.activity.dpToPx(10.0F), 0, categoryView.activity.dpToPx(5.0F));
    }
    return convertView;
  }
}
