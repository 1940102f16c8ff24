/*
 * Shows owner.searchResults as book rows, so getCount follows that array's length. Each row is
 * bound from one JSON object: the latest-chapter text and time, the cover, the category and
 * author, and the book name. The HD setting, read once when the adapter is built, fixes the cover
 * size of every row view the adapter creates.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

/**
 * Rows reuse convertView and keep their child views in a SearchViewHolder stored as the tag.
 */
final class SearchListAdapter extends BaseAdapter {
	final SearchBookView_BookStore_BookList owner;
	/**
	 * Read only in the constructor, so a later change to the setting does not reach this adapter.
	 */
	boolean isHd;

	public SearchListAdapter(SearchBookView_BookStore_BookList owner) {
		this.owner = owner;
		// Only the value "1", in any case, turns HD on; a missing setting defaults to "0".
		isHd = SettingsStore.getString(owner.activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
	}

	public final int getCount() {
		if (owner.searchResults != null) {
			return owner.searchResults.length();
		} else {
			return 0;
		}
	}

	/**
	 * Rows are addressed by position alone, so getItem and getItemId return no real data.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		JSONObject resultItem;
		try {
			// An index out of range or an entry that is not an object lands in the catch;
			// resultItem stays null and the method returns null for the row.
			resultItem = owner.searchResults.getJSONObject(position);
		} catch (Exception e) {
			resultItem = null;
			e.printStackTrace();
		}

		if (resultItem == null) {
			return null;
		} else {
			View view = convertView;

			SearchViewHolder holder;
			// The holder and the cover size are set up only for a newly inflated view; a reused
			// view brings its holder back through its tag.
			if (view == null) {
				// 如果是第一次加载，构造这个列表项
				view = owner.inflater.inflate(R.layout.bookstore_booklist_item, null);
				holder = new SearchViewHolder();
				holder.coverView = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
				holder.nameView = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
				holder.authorView = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
				holder.chapterView = (TextView) view.findViewById(R.id.bookstore_booklist_item_chapter);
				holder.timeView = (TextView) view.findViewById(R.id.bookstore_booklist_item_time);
				int width, height;
				// The cover is 120×150 dp in HD and 48×60 dp otherwise, a 4:5 ratio in both cases.
				if (this.isHd) {
					width = owner.activity.dpToPx(120);
					height = owner.activity.dpToPx(150);
				} else {
					width = owner.activity.dpToPx(48);
					height = owner.activity.dpToPx(60);
				}
				holder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
				view.setTag(holder);
			}

			holder = (SearchViewHolder) view.getTag();

			try {
				// If both LastUpdateChapterName and LastVipUpdateChapterName are present, the
				// block further down overwrites this chapter text and its time.
				if (resultItem.has("NewChapterName")) {
					holder.chapterView.setText("最新：" + resultItem.getString("NewChapterName"));
				}

				if (resultItem.has("NewChapterTime")) {
					String dateStr = resultItem.getString("NewChapterTime");
					// The digits between the first "(" and the first ")" are parsed as a long, so
					// "(1300000000000)" gives 1300000000000. A missing bracket or a non-number
					// throws, and the catch then skips the rest of this row's fields.
					long lTime = Long.valueOf(dateStr.substring(dateStr.indexOf("(") + 1, dateStr.indexOf(")")));
					holder.timeView.setText(DateUtil.formatDate(lTime));
				}

				if (resultItem.has("LastUpdateChapterName") && resultItem.has("LastVipUpdateChapterName")) {
					int lastUpdateChapterId = resultItem.has("LastUpdateChapterID") ? resultItem.getInt("LastUpdateChapterID") : 0;
					int lastVipChapterId = resultItem.getInt("LastVipUpdateChapterId");
					// With free ID 120 and VIP ID 118, the free chapter and its time are shown.
					// Equal IDs, or a missing LastUpdateChapterID (which counts as 0), show the
					// VIP chapter.
					if (lastUpdateChapterId > lastVipChapterId) {
						holder.chapterView.setText("最新：" + resultItem.getString("LastUpdateChapterName"));
						holder.timeView.setText(DateUtil.formatDate(resultItem.getLong("LastChapterUpdateTime")));
					} else {
						holder.chapterView.setText("最新：" + resultItem.getString("LastVipUpdateChapterName"));
						holder.timeView.setText(DateUtil.formatDate(resultItem.getLong("LastVipChapterUpdateTime")));
					}
				}
				
				
				// No-image mode or ImageStatus 0 gives the default cover. A missing ImageStatus
				// throws, and the catch skips the name, author and styling.
				if(owner.noImageMode||resultItem.getInt("ImageStatus")==0)
				{
					holder.coverView.setImageResource(R.drawable.defaultcover);
				}else {
					// The image path repeats the BookId as both the folder and the file name.
					String imgUrl = "http://images.bookstore.example/books/"+resultItem.getInt("BookId")+"/"+resultItem.getInt("BookId")+".jpg";
					SearchBookView_BookStore_BookList.getBookListSource(owner).loadImage(imgUrl,holder.coverView);
					
				}

				// The category prefix is added only when the key exists and its value is not the
				// literal text "null". The <b> and </b> tags are removed from the author name.
				if (resultItem.has("CategoryName") && !"null".equals(resultItem.getString("CategoryName")))
					holder.authorView.setText(resultItem.getString("CategoryName") + " / " + resultItem.getString("AuthorName").replaceAll("<b>", "").replaceAll("</b>", "") + " 著");
				else
					holder.authorView.setText(resultItem.getString("AuthorName").replaceAll("<b>", "").replaceAll("</b>", "") + " 著");

				String bookName = resultItem.getString("BookName");
				bookName = bookName.replaceAll("<b>", "").replaceAll("</b>", "");
				holder.nameView.setText(bookName);

				// The background and padding are applied again on every bind.
				view.setBackgroundResource(R.drawable.listitembg2);
				view.setPadding(owner.activity.dpToPx(10), owner.activity.dpToPx(5), 0, owner.activity.dpToPx(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
	}
}
