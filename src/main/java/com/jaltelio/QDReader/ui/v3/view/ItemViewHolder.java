/*
 * Holds one row's icon, title and subtitle views together with the find view they belong to; the
 * byte parameter only selects the package-visible constructor.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    public ImageView iconView;
    public TextView subtitleText;
    public TextView titleText;
    final FindView adapter;
	
	private ItemViewHolder(FindView findView)
	{
      adapter = findView;
	}
	
	// Accessor constructor used by the enclosing view
	ItemViewHolder(FindView findView, byte unused)
	{
	  this(findView);
	}
}
