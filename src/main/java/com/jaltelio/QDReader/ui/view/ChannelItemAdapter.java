/*
 * Binds the owning channel view's cached JSON array of books to list rows and section headers.
 * Each array element is one row, and its GroupIndex field is the section number that indexes the
 * owner's tab titles for headers. getView inflates a row once, keeps its child views in a holder
 * set as the view's tag, and refills them from the element's fields on every reuse. The large-mode
 * setting is read once at construction and sets cover and text sizes only for newly inflated rows.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChannelItemAdapter extends SectionAdapter {
	public ChannelItemAdapter(BookStoreChannelView channelView) {
		owner = channelView;
		// Only a stored value of "1", in any case, enables large mode; a missing setting defaults
		// to "0".
		this.settingHd = SettingsStore.getString(channelView.activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
	}

	boolean settingHd;
	final BookStoreChannelView owner;

	@Override
	public final int getCount() {
		JSONArray list = owner.cachedList;
		// An unset list counts as empty, so the adapter shows no rows.
		int i = 0;
		if (list != null)
			i = owner.cachedList.length();
		return i;
	}

	@Override
	public final int getSectionForPosition(int index) {
		// The result stays 0 when the list is null, the index is out of range or GroupIndex is
		// missing.
		int i = 0;
		try {
			JSONObject item = owner.cachedList.getJSONObject(index);
			int j = item.getInt("GroupIndex");
			i = j;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	@Override
	public final Object getItem(int position) {
		// Falls back to the boxed position itself when the element cannot be read.
		Object item = Integer.valueOf(position);
		try {
			JSONArray list = owner.cachedList;
			item = list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getPositionForSection(int groupIndex) {
		// Linear scan for the first element whose GroupIndex equals groupIndex. For example,
		// GroupIndex values 0,0,1,1,2 give position 2 for section 1. An absent section or a read
		// failure yields 0.
		try {
			for (int j = 0; j < owner.cachedList.length(); j++) {
				JSONObject item = owner.cachedList.getJSONObject(j);
				int m = item.getInt("GroupIndex");
				if (m == groupIndex)
					return j;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public final View getView(int position, View convertView) {
		JSONObject jsonObject;
		try {
			jsonObject = owner.cachedList.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}
		// An unreadable element yields a null view rather than a recycled one.
		if (jsonObject == null) {
			convertView = null;
			return convertView;
		} else if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.channel_item, null);
			ListItemHolder holder = new ListItemHolder();
			holder.coverView = ((ImageView)convertView.findViewById(R.id.bookstore_booklist_item_cover));
			holder.statusView = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_name));
			holder.authorView = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_author));
			holder.titleView = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_chapter));
			holder.dateView = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_time));
			holder.subtitleView = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_extra));
			holder.priceView = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_index));
			holder.countView = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_wordcount));
			holder.descriptionView = ((TextView)convertView.findViewById(R.id.bookdirectory_qd_group));
			int i;
			int j;
			// Sizes are fixed here at inflation, so a recycled row keeps the sizes chosen when it
			// was created. Large mode gives 120 by 150 dp covers, and the other mode gives 48 by
			// 60 dp.
			if (settingHd) {
				i = owner.activity.dpToPx(120.0F);
				j = owner.activity.dpToPx(150.0F);
				holder.statusView.setTextSize(20.0F);
				holder.authorView.setTextSize(18.0F);
				holder.titleView.setTextSize(15.0F);
			} else {
				i = owner.activity.dpToPx(48.0F);
				j = owner.activity.dpToPx(60.0F);
				holder.statusView.setTextSize(17.0F);
				holder.authorView.setTextSize(14.0F);
				holder.titleView.setTextSize(10.0F);
			}
			RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(i, j);
			holder.coverView.setLayoutParams(coverParams);
			convertView.setTag(holder);
		}
		ListItemHolder holder = (ListItemHolder)convertView.getTag();
		try {
			// Elements carrying a review count show that count in the author line and hide the
			// chapter and date lines.
			if (jsonObject.has("ReviewPostCnt")) {
				String reviewCount = jsonObject.getString("ReviewPostCnt");
				holder.authorView.setText("评论数：" + reviewCount);
				holder.titleView.setVisibility(View.GONE);
				holder.dateView.setVisibility(View.GONE);
			} else {
				holder.dateView.setVisibility(View.VISIBLE);
				if (jsonObject.has("CategoryName")) {
					String authorLine = jsonObject.getString("CategoryName") + " / " + jsonObject.getString("AuthorName") + " 著";
					holder.authorView.setText(authorLine);
				} else {
					String authorLine = jsonObject.getString("AuthorName") + " 著";
					holder.authorView.setText(authorLine);
				}
				int k;
				// A missing free-chapter ID counts as 0, so the VIP chapter is normally shown
				// then.
				if (jsonObject.has("LastUpdateChapterID"))
					k = jsonObject.getInt("LastUpdateChapterID");
				else
					k = 0;
				int l = jsonObject.getInt("LastVipUpdateChapterId");
				// show whichever of the free or VIP chapters was updated last
				if (k > l) {
					long n = jsonObject.getLong("LastChapterUpdateTime");
					String updateTime = DateUtil.format(n);
					holder.dateView.setText(updateTime);
					// Every literal "null" substring is removed, so a JSON null name becomes empty
					// and hides the chapter line.
					String chapterName = jsonObject.getString("LastUpdateChapterName").replaceAll("null", "");
					if ((chapterName == null) || ("".equals(chapterName))) {
						holder.titleView.setVisibility(View.GONE);
					} else {
						chapterName = "最新：" + chapterName;
						holder.titleView.setText(chapterName);
						holder.titleView.setVisibility(View.VISIBLE);
					}
				} else {
					long m = jsonObject.getLong("LastVipChapterUpdateTime");
					String updateTime = DateUtil.format(m);
					holder.dateView.setText(updateTime);
					String chapterName = jsonObject.getString("LastVipUpdateChapterName").replaceAll("null", "");
					if ((chapterName == null) || ("".equals(chapterName))) {
						holder.titleView.setVisibility(View.GONE);
					} else {
						chapterName = "最新：" + chapterName;
						holder.titleView.setText(chapterName);
						holder.titleView.setVisibility(View.VISIBLE);
					}
				}
			}
			// No-image mode uses the bundled default cover. Otherwise the cover address is built
			// from BookId and fetched through the owner's loader into the cover view.
			if (owner.noImageMode)
				holder.coverView.setImageResource(R.drawable.defaultcover);
			else {
				String url = "http://covers.bookstore.example/books/" + jsonObject.getInt("BookId") + "/" + jsonObject.getInt("BookId") + ".jpg";
				BookStoreChannelView.getLoader(owner).load(url, holder.coverView);
			}
			String bookName = DateUtil.format(jsonObject.getString("BookName"), 7);
			holder.statusView.setText(bookName);
			if (jsonObject.has("ExtraName")) {
				holder.subtitleView.setVisibility(View.VISIBLE);
				// In this branch the index view gets position plus one as text, but it stays
				// hidden in both branches.
				holder.priceView.setVisibility(View.GONE);
				String extraName = jsonObject.getString("ExtraName");
				String extraValue = jsonObject.getString("ExtraValue");
				String extraText = extraName + extraValue;
				holder.subtitleView.setText(extraText);
				holder.priceView.setText(String.valueOf(position + 1));
				
			} else {
				holder.subtitleView.setVisibility(View.GONE);
				holder.priceView.setVisibility(View.GONE);
			}

			if (jsonObject.has("WordsCount")) {
				int wordsCount = jsonObject.getInt("WordsCount");
				// A zero or negative word count hides the count line.
				if (wordsCount > 0) {
					holder.countView.setVisibility(View.VISIBLE);
					String wordCountText = DateUtil.format(wordsCount);
					holder.countView.setText(wordCountText);
				} else {
					holder.countView.setVisibility(View.GONE);
				}
			} else {
				holder.countView.setVisibility(View.GONE);
			}
			convertView.setBackgroundResource(R.drawable.listitembg2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	@Override
	public final void bindHeader(View view, int section, int alpha) {
	    TextView header = ((TextView) view);
	    // The GroupIndex of the element at this index picks the tab title; alpha is applied to the
	    // header's background.
	    header.setText(BookStoreChannelView.getTabTitles(owner)[getSectionForPosition(section)]);
	    header.getBackground().setAlpha(alpha);
	    
	}

	@Override
	protected final void setGroupVisible(View view, int position, boolean visible) {
		// Toggles the in-row group label, which is the same view the holder keeps as
		// descriptionView, and titles it the same way bindHeader does.
		if (visible) {
			view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.VISIBLE);
			TextView header = ((TextView)view.findViewById(R.id.bookdirectory_qd_group));
			header.setText(BookStoreChannelView.getTabTitles(owner)[getSectionForPosition(position)]);
		} else {
			view.findViewById(R.id.bookdirectory_qd_group).setVisibility(View.GONE);
		}
	}
}
