/*
 * Binds the activity's JSON array of books to list rows. It reads activity.books and
 * activity.selectedPositions on every call, so the list shows whatever those fields hold when it
 * redraws. Each row shows the book name, a cover fetched through the activity's shared loader, and
 * a three-line text giving author, latest chapter and update time.
 */
package com.jaltelio.QDReader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

final class AutoBuyAdapter extends BaseAdapter {

	public AutoBuyAdapter(AutoBuyActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public final int getCount() {
		return activity.books.length();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the JSON object, so callers must look the book up in
		// activity.books.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// Rows are recycled: a holder is built only for a freshly inflated view, and later binds
		// fetch it back from the view's tag.
		if (view == null) {
			view = this.inflater.inflate(R.layout.batchbookitem, null);
			AutoBuyViewHolder holder = new AutoBuyViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.bookName);
			holder.listIcon = (ImageView) view.findViewById(R.id.bookListIcon);
			holder.bookIcon = (ImageView) view.findViewById(R.id.icon_book);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cbxBatchSelect);
			holder.authorText = (TextView) view.findViewById(R.id.bookAuthor);
			view.setTag(holder);
		}
		AutoBuyViewHolder holder = (AutoBuyViewHolder) view.getTag();
		try {
			// The check state is set before any JSON is read, so it is right even when the book's
			// fields fail to parse.
			holder.checkBox.setChecked(activity.selectedPositions.contains(position));
			JSONObject bookJson = activity.books.getJSONObject(position);
			holder.nameText.setText(bookJson.getString("BookName"));
			holder.bookIcon.setVisibility(View.GONE);
			String imgUrl = "http://image.bookstore.example/books/" + bookJson.getInt("BookId") + "/"
					+ bookJson.getInt("BookId") + ".jpg";
			AutoBuyActivity.getLoader(activity).load(imgUrl, holder.listIcon);
			
			holder.authorText.setVisibility(View.VISIBLE);
			// LastVipChapterUpdateTime is taken as milliseconds since the epoch, which is what
			// Date expects.
			Date d = new Date(bookJson.getLong("LastVipChapterUpdateTime"));
			String str = "作者名:" + bookJson.getString("AuthorName") + "\r\n";
			str += "最新章节:" + bookJson.getString("LastVipUpdateChapterName") + "\r\n";
			str += "更新时间:" + this.dateFormat.format(d);
			holder.authorText.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	SimpleDateFormat dateFormat;
	final AutoBuyActivity activity;
	final LayoutInflater inflater;
}
