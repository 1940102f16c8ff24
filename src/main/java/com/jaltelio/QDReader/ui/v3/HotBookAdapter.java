/*
 * Builds each row of HotBookActivity's list from one JSON object in the activity's bookItems
 * array. The HD setting is read once at construction and sizes the cover and three text views when
 * a row is first inflated. Recycled rows reuse a holder kept in the view tag. Binding fills text
 * from optional JSON keys, switches the extra line by the activity's title, and loads the cover
 * through the activity's data manager.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class HotBookAdapter extends BaseAdapter {
	final HotBookActivity activity;
	/**
	 * This stays fixed for the adapter's lifetime, so every inflated row gets the same sizes and
	 * recycled rows never mix HD and normal layouts.
	 */
	boolean hdMode;

	public HotBookAdapter(HotBookActivity hotBookActivity) {
		this.activity = hotBookActivity;
		// HD mode is on only when the value equals "1", ignoring case. "0" is passed as the
		// fallback.
		String str = SettingsStore.getValue(hotBookActivity.getDataAccess(),
				"SettingHD", "0");
		boolean isHd = str.equalsIgnoreCase("1");
		boolean enabled = false;
		if (isHd) {
			enabled = true;
		}
		this.hdMode = enabled;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list, so no rows appear before data arrives.
		JSONArray items = this.activity.bookItems;
		int i = 0;
		if (items != null)
			i = this.activity.bookItems.length();
		return i;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed here. Click handling reads the activity's JSON array directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		JSONObject jsonObject = null;
		try {
			// An out-of-range position or a non-object entry is caught and leaves jsonObject null.
			jsonObject = this.activity.bookItems.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (jsonObject == null) {
			view = null;

		} else {
			// The holder and sizes are set only when a view is first inflated. A recycled view
			// keeps them in its tag.
			if (view == null) {
				view = this.activity.inflater.inflate(
						R.layout.bookstore_booklist_item, null);
				ItemViewHolder itemViewHolder = new ItemViewHolder();
				itemViewHolder.coverView = ((ImageView) view
						.findViewById(R.id.bookstore_booklist_item_cover));
				itemViewHolder.countView = ((TextView) view
						.findViewById(R.id.bookstore_booklist_item_name));
				itemViewHolder.timeView = ((TextView) view
						.findViewById(R.id.bookstore_booklist_item_author));
				itemViewHolder.titleView = ((TextView) view
						.findViewById(R.id.bookstore_booklist_item_chapter));
				itemViewHolder.contentView = ((TextView) view
						.findViewById(R.id.bookstore_booklist_item_time));
				itemViewHolder.authorView = ((TextView) view
						.findViewById(R.id.bookstore_booklist_item_extra));
				itemViewHolder.ratingView = ((TextView) view
						.findViewById(R.id.bookstore_booklist_item_index));
				itemViewHolder.statusView = ((TextView) view
						.findViewById(R.id.bookstore_booklist_item_wordcount));

				int i = 0;
				int j = 0;
				if (hdMode) {
					// The HD cover is 120 by 150 dp and the normal cover is 48 by 60 dp, so both
					// keep a 4:5 width-to-height ratio.
					i = this.activity.dpToPx(120.0F);
					j = this.activity.dpToPx(150.0F);

					itemViewHolder.countView.setTextSize(20);
					itemViewHolder.timeView.setTextSize(18);
					itemViewHolder.titleView.setTextSize(15);
				} else {

					i = this.activity.dpToPx(48.0F);
					j = this.activity.dpToPx(60.0F);
					itemViewHolder.countView.setTextSize(17);
					itemViewHolder.timeView.setTextSize(14);

					itemViewHolder.titleView.setTextSize(10);

				}

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						i, j);
				itemViewHolder.coverView.setLayoutParams(layoutParams);

				view.setTag(itemViewHolder);
			}

			ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();

			try {
				if (jsonObject.has("ReviewPostCnt")) {
					// Review entries show only the review count and hide the chapter and time
					// lines.
					itemViewHolder.timeView.setText("评论数："
							+ jsonObject.getString("ReviewPostCnt"));
					itemViewHolder.titleView.setVisibility(View.GONE);
					itemViewHolder.contentView.setVisibility(View.GONE);
				} else {
					// These are made visible again because a recycled view may come from a review
					// row that hid them.
					itemViewHolder.titleView.setVisibility(View.VISIBLE);
					itemViewHolder.contentView.setVisibility(View.VISIBLE);

					if (jsonObject.has("CategoryName")) {
						itemViewHolder.timeView.setText(String.valueOf(jsonObject.getString("CategoryName")) + " / "
								+ jsonObject.getString("AuthorName") + " 著");
					} else {
						itemViewHolder.timeView.setText(String.valueOf(jsonObject.getString("AuthorName")) + " 著");
					}

					int i = 0;
					// A missing LastUpdateChapterID stays 0, so the VIP branch is taken unless the
					// VIP ID is negative.
					if (jsonObject.has("LastUpdateChapterID")) {
						i = jsonObject.getInt("LastUpdateChapterID");
					}

					// show the free chapter when it is newer than the last VIP chapter
					if (i > jsonObject.getInt("LastVipUpdateChapterId")) {

						// For example, IDs 120 against 118 show the free chapter name and
						// LastChapterUpdateTime, while equal IDs go to the VIP branch.
						itemViewHolder.titleView.setText("最新："
								+ jsonObject
										.getString("LastUpdateChapterName"));
						long updateTime = jsonObject
								.getLong("LastChapterUpdateTime");
						itemViewHolder.contentView.setText(DateUtil
								.formatDate(updateTime));
					} else {
						itemViewHolder.titleView.setText("最新："
								+ jsonObject
										.getString("LastVipUpdateChapterName"));
						long updateTime = jsonObject
								.getLong("LastVipChapterUpdateTime");
						itemViewHolder.contentView.setText(DateUtil
								.formatDate(updateTime));
					}
				}

				// BookId serves as both the folder and the file name of the cover URL.
				String imageUrl = "http://img.bookstore.example/books/"
						+ jsonObject.getInt("BookId") + "/"
						+ jsonObject.getInt("BookId") + ".jpg";
				HotBookActivity.getDataManager(this.activity).loadImage(imageUrl, itemViewHolder.coverView);

				// BookName goes into countView, passed to DateUtil.truncate with a limit of 7.
				itemViewHolder.countView.setText(DateUtil.truncate(jsonObject.getString("BookName"), 7));

				if (jsonObject.has("ExtraName")) {

					// The first two titles hide the extra line. ratingView is hidden in every
					// branch, though two branches still set its text to position plus one.
					if ((activity.title.equals("起点神作")) || (activity.title.equals("热销作品"))) {
						itemViewHolder.authorView.setVisibility(View.GONE);
						itemViewHolder.ratingView.setVisibility(View.GONE);
					} else if (activity.title.equals("免费作品")) {
						itemViewHolder.authorView.setVisibility(View.VISIBLE);
						itemViewHolder.ratingView.setVisibility(View.GONE);
						itemViewHolder.authorView.setText("点击:" + jsonObject.getString("ExtraValue"));
						itemViewHolder.ratingView.setText(String.valueOf(position + 1));
					} else {
						itemViewHolder.authorView.setVisibility(View.VISIBLE);
						itemViewHolder.ratingView.setVisibility(View.GONE);
						itemViewHolder.authorView.setText(String.valueOf(jsonObject.getString("ExtraName")) + jsonObject.getString("ExtraValue"));
						itemViewHolder.ratingView.setText(String.valueOf(position + 1));
					}
				} else {
					itemViewHolder.authorView.setVisibility(View.GONE);
					itemViewHolder.ratingView.setVisibility(View.GONE);
				}

				// The word count shows only when WordsCount is present and positive.
				int wordCount = 0;
				if (jsonObject.has("WordsCount")) {
					wordCount = jsonObject.getInt("WordsCount");
				}
				if (wordCount > 0) {
					itemViewHolder.statusView.setVisibility(View.VISIBLE);
					itemViewHolder.statusView.setText(DateUtil.formatWordCount(wordCount));
				} else {
					itemViewHolder.statusView.setVisibility(View.GONE);
				}

				// Background and padding are reapplied on every bind, so recycled views get them
				// as well.
				view.setBackgroundResource(R.drawable.listitembg2);
				view.setPadding(this.activity.dpToPx(10.0F), this.activity.dpToPx(5.0F), 0, this.activity.dpToPx(5.0F));

			} catch (Exception e) {
				// A missing key or a type mismatch stops binding at that point. Fields not yet set
				// keep whatever the recycled view last showed.
				e.printStackTrace();
			}
		}

		return view;
	}
}
