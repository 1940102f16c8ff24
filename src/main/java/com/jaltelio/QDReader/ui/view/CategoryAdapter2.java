/*
 * Supplies category rows for the owner's list, one per BookCategory2 in owner.parent.categories.
 * Rows are recycled through an ItemViewHolder. The row at parent.selectedIndex is disabled, has
 * its line view hidden and gets a 5 dp left inset, while the other rows stay enabled with the line
 * shown. getItem and getItemId return placeholders, so callers must read categories through the
 * owner.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookCategory2;
import com.jaltelio.QDReader_C2162767.R;

final class CategoryAdapter2 extends BaseAdapter{
	private CategoryAdapter2(CategoryListView categorylistview)
	    {
	   	 super();
	        owner = categorylistview;
	   }

	/**
	 * The byte argument is ignored; it only routes to the private constructor.
	 */
	CategoryAdapter2(CategoryListView categorylistview, byte b)
	{
		this(categorylistview);
	}

	final CategoryListView owner;
	
	public int getCount()
	{
	    // Reads parent.categories without the null check used in getView, so both must exist
	    // before the list asks for its count.
	    return owner.parent.categories.size();
	}

	public Object getItem(int position)
	{
	    return null;
	}

	public long getItemId(int position)
	{
	    return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
	    View view;
	    // A new row gets a holder stored in its tag, and a recycled row reuses the holder already
	    // there.
	    if(convertView == null)
	    {
	        view = owner.inflater.inflate(R.layout.bookstore_category_item, null);
	        ItemViewHolder holder = new ItemViewHolder(owner, (byte) 0);
	        holder.nameView = (TextView)view.findViewById(R.id.bookstore_category_item_name);
	        holder.rootView = view.findViewById(R.id.bookstore_category_line);
	        view.setTag(holder);
	    } else
	    {
	        view = convertView;
	    }
	    
	    ItemViewHolder tag = (ItemViewHolder)view.getTag();

	    if (owner.parent != null && owner.parent.categories != null)
	    {
	        try
	        {
	            // A failed cast or lookup is printed and leaves a recycled row showing its
	            // previous name.
	            BookCategory2 category = (BookCategory2)owner.parent.categories.get(position);
	            tag.nameView.setText(category.categoryName);
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	        }
	    }
	    
	    // Styling is set on both branches every time, because recycled rows keep whatever state
	    // they had before.
	    if (owner.parent.selectedIndex == position)
	    {
	        view.setEnabled(false);
	        tag.nameView.setTextColor(Color.BLACK);
	        tag.rootView.setVisibility(View.GONE);
	        tag.nameView.setPadding(owner.activity.dpToPx(5f), owner.activity.dpToPx(10f), 0, owner.activity.dpToPx(5f));
	    } else
	    {
	        view.setEnabled(true);
	        tag.nameView.setTextColor(Color.BLACK);
	        tag.rootView.setVisibility(View.VISIBLE);
	        tag.nameView.setPadding(owner.activity.dpToPx(0f), owner.activity.dpToPx(10f), 0, owner.activity.dpToPx(5f));
	    }
	    
	    return view;
	}
}
