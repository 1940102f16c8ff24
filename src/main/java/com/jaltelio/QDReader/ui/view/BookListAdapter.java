/*
 * Binds each JSON book in the owning list's books array to a recycled row showing author, latest
 * chapter, update time, name, cover and an optional extra line with a rank. A new row is inflated
 * only when no convertView is given; its child views are cached in a BookItemViewHolder tag, and
 * every bind reads them back from that tag. Cover images come from the list's cache manager unless
 * noImageMode is set. Clicks on rows are handled elsewhere.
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

final class BookListAdapter extends BaseAdapter {
    final BookStore_UserCenter_BookList bookList;
    /**
     * Read once in the constructor, so a changed SettingHD affects only adapters created later.
     */
    boolean hdEnabled;

    public BookListAdapter(BookStore_UserCenter_BookList bookList) {
        this.bookList = bookList;
        // Only the value "1", in any case, turns HD covers on; the default "0" or any other value
        // leaves them off.
        this.hdEnabled = SettingsStore.getString(bookList.activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
    }

    @Override
    public final int getCount() {
        // A null books array shows as an empty list rather than failing.
        if (bookList.books != null) {
            return bookList.books.length();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View convertView2;
        JSONObject jsonObject = null;
        try {
            jsonObject = bookList.books.getJSONObject(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            convertView2 = null;
        } else {
            // Inflation, holder lookup and cover sizing run only for fresh rows. A recycled row
            // keeps the cover size it was created with.
            if (convertView == null) {
                convertView = bookList.inflater.inflate(R.layout.bookstore_booklist_item, (ViewGroup) null);
                BookItemViewHolder bookItemViewHolder = new BookItemViewHolder((byte) 0);
                bookItemViewHolder.coverView = (ImageView) convertView.findViewById(R.id.bookstore_booklist_item_cover);
                bookItemViewHolder.descView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_name);
                bookItemViewHolder.priceView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_author);
                bookItemViewHolder.titleView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_chapter);
                bookItemViewHolder.countView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_time);
                bookItemViewHolder.authorView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_extra);
                bookItemViewHolder.tagView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_index);
                // The HD cover is 120 by 150 dp and the normal one 40 by 50 dp; both keep a 4:5
                // width-to-height ratio.
                int dpToPx = this.hdEnabled ? bookList.activity.dpToPx(120.0f) : bookList.activity.dpToPx(40.0f);
                int dpToPx2 = this.hdEnabled ? bookList.activity.dpToPx(150.0f) : bookList.activity.dpToPx(50.0f);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dpToPx, dpToPx2);
                bookItemViewHolder.coverView.setLayoutParams(layoutParams);
                convertView.setTag(bookItemViewHolder);
            }
            BookItemViewHolder bookItemViewHolder2 = (BookItemViewHolder) convertView.getTag();
            try {
                // Any missing field throws and skips the rest of the bind. The fields not yet set
                // keep whatever the recycled row last showed, and the view is still returned.
                bookItemViewHolder2.priceView.setText("作者：" + jsonObject.getString("AuthorName"));
                long j = 0;
                // Show whichever of the free or VIP chapters was updated last
                if (jsonObject.getInt("LastUpdateChapterID") > jsonObject.getInt("LastVipUpdateChapterId")) {
                    bookItemViewHolder2.titleView.setText("最新：" + jsonObject.getString("LastUpdateChapterName"));
                    j = jsonObject.getLong("LastChapterUpdateTime");
                    bookItemViewHolder2.countView.setText(DateUtil.formatDate(j));
                } else {
                    // Ties also land here: equal IDs such as 118 and 118 show the VIP chapter name
                    // and VIP update time.
                    bookItemViewHolder2.titleView.setText("最新：" + jsonObject.getString("LastVipUpdateChapterName"));
                    j = jsonObject.getLong("LastVipChapterUpdateTime");
                    bookItemViewHolder2.countView.setText(DateUtil.formatDate(j));
                }
                if (bookList.noImageMode) {
                    bookItemViewHolder2.coverView.setImageResource(R.drawable.defaultcover);
                } else {
                    // The URL repeats the BookId as folder and file name, so BookId 42 gives
                    // .../books/42/42.jpg.
                    BookStore_UserCenter_BookList.getCacheManager(bookList).loadInto("http://images.bookstore.example/books/" + jsonObject.getInt("BookId") + "/" + jsonObject.getInt("BookId") + ".jpg", bookItemViewHolder2.coverView);
                }
                bookItemViewHolder2.descView.setText(jsonObject.getString("BookName"));
                // The rank is 1-based, so position 0 shows "1". The else branch must hide both
                // views, because a recycled row may still have them visible from a book that had
                // ExtraName.
                if (jsonObject.has("ExtraName")) {
                    bookItemViewHolder2.authorView.setVisibility(View.VISIBLE);
                    bookItemViewHolder2.tagView.setVisibility(View.VISIBLE);
                    bookItemViewHolder2.authorView.setText(String.valueOf(jsonObject.getString("ExtraName")) + jsonObject.getString("ExtraValue"));
                    bookItemViewHolder2.tagView.setText(String.valueOf(position + 1));
                } else {
                    bookItemViewHolder2.authorView.setVisibility(View.GONE);
                    bookItemViewHolder2.tagView.setVisibility(View.GONE);
                }
                // Background and padding are reapplied on every bind: 10 dp left, 5 dp top and
                // bottom, 0 right.
                convertView.setBackgroundResource(R.drawable.listitembg2);
                convertView.setPadding(bookList.activity.dpToPx(10.0f), bookList.activity.dpToPx(5.0f), 0, bookList.activity.dpToPx(5.0f));
                convertView2 = convertView;
            } catch (Exception e2) {
                e2.printStackTrace();
                convertView2 = convertView;
            }
        }
        return convertView2;
    }
}
