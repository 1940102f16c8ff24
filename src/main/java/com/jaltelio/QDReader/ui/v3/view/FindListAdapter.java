/*
 * Backs the find list with the owner's mergedData JSON array. Each row shows one object's
 * Description or Text wrapped in "# ... #".
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

final class FindListAdapter extends BaseAdapter {
	final FindView owner;
	private ColorStateList defaultTextColors;

	@Override
	public final int getCount() {
		// With no data loaded the list is empty rather than failing.
		return owner.mergedData != null ? owner.mergedData.length() : 0;

	}

	@Override
	public final Object getItem(int position) {
		// The position itself is the item, and the adapter reads rows from mergedData by index.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		JSONObject dataItem = null;
		try {
			dataItem = owner.mergedData.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A row that can't be read as an object gives no view.
		if (dataItem == null) {
			return null;
		}

		if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.find_list_item, null);
			GroupViewHolder holder = new GroupViewHolder(owner, (byte) 0);
			holder.textView = (TextView) convertView
					.findViewById(R.id.book_infor);
			// The first inflated row's own colours are kept so that recycled rows can go back to
			// them after showing a coloured Text entry.
			if (defaultTextColors == null)
				defaultTextColors = holder.textView.getTextColors();
			convertView.setTag(holder);
		}
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		// Description wins over Text and uses the default colours. Text uses its Color value, or
		// #0057b9 if none is given. For example {"Text":"New<br>","Color":"#ff0000"} shows "# New
		// #" in red.
		if (dataItem.has("Description")) {
			holder.textView.setText("# "
					+ dataItem.optString("Description")
							.replaceAll("<br>", "") + " #");
			holder.textView.setTextColor(defaultTextColors);
		} else if (dataItem.has("Text")) {
			holder.textView.setText("# "
					+ dataItem.optString("Text").replaceAll("<br>", "") + " #");
			if (dataItem.has("Color")) {
				String color = dataItem.optString("Color");
				holder.textView.setTextColor(Color.parseColor(color));
			} else
				holder.textView.setTextColor(Color.parseColor("#0057b9"));
		}
		return convertView;
	}

	private FindListAdapter(FindView owner) {
		this.owner = owner;
	}

	FindListAdapter(FindView owner, byte parent) {
		this(owner);
	}
}
