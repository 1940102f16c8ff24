/*
 * Supplies book rows to a list from a ScanRecordView, whose pageIndex picks the data source: 0
 * reads a JSON array of store books and 1 reads a list of BookListItem records. getCount sizes the
 * list from that source. getView inflates a row once, keeps its child views in a holder stored as
 * the row's tag, and then fills in the current record's name, author, dates and cover, loading the
 * cover through the view's image loader. Row sizes follow the high-density setting read when the
 * adapter is built, and the title's default colors are kept so reused rows can drop the orange
 * highlight.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookListItem;
import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

final class BookListAdapter extends BaseAdapter {
    final ScanRecordView recordView;
    boolean highDensityEnabled;
    /**
     * Default title colors taken from a freshly inflated row, before any highlight color is
     * applied to it.
     */
    private ColorStateList titleColors;

    public BookListAdapter(ScanRecordView view) {
        recordView = view;
        // The setting is read once here, and only "1" in any letter case enables it, so changing
        // the setting later does not resize rows in an existing adapter.
        highDensityEnabled = SettingsStore.getString(view.activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
    }

    @Override
    public final int getCount() {
        // Any other page index, or a source that is still null, gives 0 rows.
        if (recordView.pageIndex == 0) {
            if (recordView.jsonRecords != null) {
                return recordView.jsonRecords.length();
            }
        } else if (recordView.pageIndex == 1) {
            if (recordView.recordList != null) {
                int count = recordView.recordList.size();
                return count;
            }
        }
        return 0;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = recordView.inflater.inflate(R.layout.bookstore_booklist_item, null);
            holder = new ViewHolder((byte) 0);

            holder.coverView = (ImageView) convertView.findViewById(R.id.bookstore_booklist_item_cover);
            holder.descView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_name);
            holder.authorView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_author);
            holder.titleView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_chapter);
            holder.countView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_time);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_extra);
            holder.statusView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_index);
            holder.dateView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_wordcount);
            // Captured before any binding changes the color, so this is the layout's own default;
            // it is reapplied where a row has no recommendation.
            titleColors = holder.titleView.getTextColors();
            int coverWidth, coverHeight;
            // Sizes are set only when a row is first inflated, so reused rows keep them. Both
            // covers are 4:5, 120x150 dp against 48x60 dp, and setTextSize takes sp units.
            if (highDensityEnabled) {
                coverWidth = recordView.activity.dpToPx(120);
                coverHeight = recordView.activity.dpToPx(150);
                holder.descView.setTextSize(20);
                holder.authorView.setTextSize(18);
                holder.titleView.setTextSize(15);
            } else {
                coverWidth = recordView.activity.dpToPx(48);
                coverHeight = recordView.activity.dpToPx(60);
                holder.descView.setTextSize(17);
                holder.authorView.setTextSize(14);
                holder.titleView.setTextSize(10);
            }
            holder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));

            convertView.setBackgroundResource(R.drawable.listitembg2);
            convertView.setTag(holder);
        }

        // Any page index other than 1 is bound from the JSON array, but getCount gives no rows for
        // indexes other than 0 and 1.
        if (recordView.pageIndex == 1) {
            BookListItem item = null;
            try {
                // An out-of-range index or a failed cast is logged and leaves item null.
                item = (BookListItem) recordView.recordList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item == null) return null;
            holder = (ViewHolder) convertView.getTag();
            try {
                // The rest of this block is skipped if any call throws, so the row keeps whatever
                // the reused view last showed.
                holder.authorView.setText(item.author + " 著 ");
                holder.descView.setText(item.name);
                holder.titleView.setText(item.timeText);
                String strUrl = "http://image.bookcovers.example/books/" + item.bookId + "/" + item.bookId + ".jpg";
                recordView.imageLoader.loadImage(strUrl, holder.coverView);
                long timestamp = item.timestamp;
                holder.countView.setText(DateUtil.formatDate(timestamp) + "看过");
                // Padding is reapplied on every bind: 10 dp on the left, 5 dp on top and bottom,
                // and none on the right.
                convertView.setPadding(recordView.activity.dpToPx(10), recordView.activity.dpToPx(5), 0, recordView.activity.dpToPx(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
//            网络书单
            JSONObject item = null;
            try {
                item = recordView.jsonRecords.getJSONObject(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item == null) return convertView;
            holder = (ViewHolder) convertView.getTag();
            try {
                // A missing CategoryName, AuthorName or BookName throws JSONException, which the
                // catch logs, and the rest of the row's binding is skipped.
                holder.authorView.setText(item.getString("CategoryName") + "/" + item.getString("AuthorName") + " 著 ");
                holder.descView.setText(item.getString("BookName"));
                // Either key enters this branch, and a missing id counts as 0.
                if (item.has("LastUpdateChapterID") || item.has("LastVipUpdateChapterId")) {
                    // Both views are made visible again because a reused row may have hidden them
                    // in the branch below.
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.countView.setVisibility(View.VISIBLE);
                    int LastUpdateChapterID = 0;
                    if (item.has("LastUpdateChapterID")) {
                        LastUpdateChapterID = item.getInt("LastUpdateChapterID");
                    }
                    int LastVipUpdateChapterId = item.optInt("LastVipUpdateChapterId");
                    // The larger chapter id picks the timestamp. For example, 500 against 480 uses
                    // LastChapterUpdateTime, while 480 against 500, or two equal ids, uses
                    // LastVipChapterUpdateTime. If the chosen time key is missing, getLong throws.
                    if (LastUpdateChapterID > LastVipUpdateChapterId) {
                        long lastUpdateTime = item.getLong("LastChapterUpdateTime");
                        holder.countView.setText(DateUtil.formatDate(lastUpdateTime));
                    } else {
                        long lastVipUpdateTime = item.getLong("LastVipChapterUpdateTime");
                        holder.countView.setText(DateUtil.formatDate(lastVipUpdateTime));
                    }
                } else {
                    holder.titleView.setVisibility(View.GONE);
                    holder.countView.setVisibility(View.GONE);
                }
                // In no-image mode the bundled default cover is shown and nothing is downloaded.
                if (recordView.noImageMode) {
                    holder.coverView.setImageResource(R.drawable.defaultcover);
                } else {
                    String strUrl = "http://image.bookcovers.example/books/" + item.getInt("BookId") + "/" + item.getInt("BookId") + ".jpg";
                    recordView.imageLoader.loadImage(strUrl, holder.coverView);
                }
                // The recommendation goes in the title line in deep orange. Without one, the text
                // is cleared and the saved default colors are restored, so a reused row does not
                // keep the orange text.
                if (item.has("RecommendReason")) {
                    holder.titleView.setText(item.getString("RecommendReason"));
                    holder.titleView.setTextColor(recordView.activity.getResources().getColor(R.color.deep_orange));
                } else {
                    holder.titleView.setText("");
                    holder.titleView.setTextColor(titleColors);
                }
                convertView.setPadding(recordView.activity.dpToPx(10), recordView.activity.dpToPx(5), 0, recordView.activity.dpToPx(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
