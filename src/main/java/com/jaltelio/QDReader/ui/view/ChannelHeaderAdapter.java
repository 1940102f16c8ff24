/*
 * Turns the dotItems JSON array held by a BookStoreChannelView into channel header rows, one row
 * per array entry. getView reads the entry at its position. On first use it inflates
 * channel_header_item and caches the row's child views in an ItemViewHolder2 tag. It then fills
 * the text from the entry's fields and asks the host's loader to fetch the cover. The adapter
 * keeps no copy of the data; it reads mViewHost.dotItems on each call.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

/**
 * Rows come from mViewHost.dotItems, so a null array gives an empty list rather than an error.
 */
final class ChannelHeaderAdapter extends BaseAdapter {
	private ChannelHeaderAdapter(BookStoreChannelView bookstoreChannelView) {
		super();
		mViewHost=bookstoreChannelView;
	}

	ChannelHeaderAdapter(BookStoreChannelView bookstoreChannelView, byte b) {
		this(bookstoreChannelView);
	}
	
	@Override
	public final int getCount() {
		return mViewHost.dotItems == null ? 0 : mViewHost.dotItems.length();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the boxed position, not the JSON entry, so callers must index dotItems
		// themselves.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		JSONObject dotObject = null;
		View view = null;
		try {
			// Throws if the position is out of range or the entry is not an object; the catch
			// leaves dotObject null, and a null view is returned.
			dotObject=mViewHost.dotItems.getJSONObject(position);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (dotObject == null ) {
			return view;
		} else {
			if (convertView == null) {
				view = mViewHost.inflater.inflate(R.layout.channel_header_item, null);
				ItemViewHolder2 itemViewHolder =new ItemViewHolder2(mViewHost, (byte) 0);
				itemViewHolder.coverView = (ImageView)view.findViewById(R.id.channel_header_cover);
				itemViewHolder.authorView = (TextView)view.findViewById(R.id.channel_header_infor);
				itemViewHolder.subtitleView = (TextView)view.findViewById(R.id.channel_header_bookname);
				itemViewHolder.titleView = (TextView)view.findViewById(R.id.channel_header_author);
				view.setTag(itemViewHolder);
			} else {
				view = convertView;
			}
			
			// Recycled rows reach this line with the tag that this method set when it inflated
			// them, so the cast holds.
			ItemViewHolder2 itemViewHolder =(ItemViewHolder2)view.getTag();
			// Every literal "<br>" is removed from the description rather than turned into a line
			// break.
			itemViewHolder.authorView.setText(dotObject.optString("Description").replaceAll("<br>", ""));
			itemViewHolder.subtitleView.setText(dotObject.optString("BookName"));
			// Author text goes into titleView with "/著" appended, so "Li" becomes "Li/著".
			itemViewHolder.titleView.setText(new StringBuilder(String.valueOf(dotObject.optString("AuthorName"))).append("/著").toString());
			// The cover path repeats BookId as folder and file name. For example, BookId 123 gives
			// a path ending "/123/123.jpg", and a missing BookId gives 0 through optInt.
			String str = new StringBuilder("http://image.books-cdn.example/books/").append(dotObject.optInt("BookId")).append("/").append(dotObject.optInt("BookId")).append(".jpg").toString();
			BookStoreChannelView.getLoader(mViewHost).loadImage(str, itemViewHolder.coverView);
			
		}
		
		return view;
	}
	final  BookStoreChannelView mViewHost;
	
	
}
