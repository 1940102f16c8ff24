/*
 * Shows the consume-log rows held in ConsumeLogView.records, one list row per JSON object. It
 * reads the owner's records, inflater, dateFormat and activity directly, so each call reflects
 * whatever records holds at that moment.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import java.util.Date;

import org.json.JSONObject;

// Referenced classes of package com.jaltelio.QDReader.ui.view:
//            ConsumeLogViewHolder, ConsumeLogView

final class ConsumeLogAdapter extends BaseAdapter
{

	final ConsumeLogView owner;

	public ConsumeLogAdapter(ConsumeLogView consumelogview)
	{
		super();
		owner = consumelogview;
	}

	public final int getCount()
	{
		int i;
		// Before the first load records is null, which shows as an empty list.
		if (owner.records == null)
			i = 0;
		else
			i = owner.records.length();
		return i;
	}

	/**
	 * No item objects or ids are exposed, so callers must read records by position.
	 */
	public final Object getItem(int i)
	{
		return null;
	}

	public final long getItemId(int i)
	{
		return 0L;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		JSONObject jsonobject;
		try
		{
			jsonobject = owner.records.getJSONObject(i);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			jsonobject = null;
		}
		// A missing record at this position yields a null row view.
		if (jsonobject == null)
		{
			view = null;
		} else
		{
			// A new row is inflated once and its TextViews are cached in a holder tag, so recycled
			// rows skip findViewById.
			if (view == null)
			{
				view = owner.inflater.inflate(R.layout.bookstore_usercenter_consumelog_item, null);
				ConsumeLogViewHolder consumelogviewholder = new ConsumeLogViewHolder((byte)0);
				consumelogviewholder.nameView = (TextView)view.findViewById(R.id.bookstore_consumelog_item_name);
				consumelogviewholder.priceView = (TextView)view.findViewById(R.id.bookstore_consumelog_item_price);
				consumelogviewholder.sourceView = (TextView)view.findViewById(R.id.bookstore_consumelog_item_source);
				consumelogviewholder.timeView = (TextView)view.findViewById(R.id.bookstore_consumelog_item_time);
				view.setTag(consumelogviewholder);
			}
			ConsumeLogViewHolder consumelogviewholder1 = (ConsumeLogViewHolder)view.getTag();
			try
			{
				consumelogviewholder1.nameView.setText(jsonobject.getString("Name"));
				String s = jsonobject.getString("Service");
				// Price and Service are joined with nothing between them; for example, Price 30
				// and Service "x" give "30x".
				consumelogviewholder1.priceView.setText((new StringBuilder(String.valueOf(jsonobject.getInt("Price")))).append(s).toString());
				// LogTime is taken as milliseconds since the epoch, as Date(long) expects.
				Date date = new Date(jsonobject.getLong("LogTime"));
				consumelogviewholder1.timeView.setText(owner.dateFormat.format(date));
				consumelogviewholder1.sourceView.setText((new StringBuilder("\u6765\u81EA:")).append(jsonobject.getString("Area")).toString());
				// Even rows use listitembg and odd rows use listitembg2, which gives alternating
				// stripes.
				if (i % 2 == 0)
					view.setBackgroundResource(R.drawable.listitembg);
				else
					view.setBackgroundResource(R.drawable.listitembg2);
				// Padding is set after the background, because a background drawable with padding
				// replaces the view's padding. The padding is 10dp left, 5dp top and bottom, and
				// none right.
				view.setPadding(owner.activity.dpToPx(10F), owner.activity.dpToPx(5F), 0, owner.activity.dpToPx(5F));
			}
			catch (Exception exception1)
			{
				// A missing key leaves the row partly filled, but the row is still returned.
				exception1.printStackTrace();
			}
		}
		return view;
	}
}
