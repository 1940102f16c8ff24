/*
 * Backs a list of books on a ShakeActivity and reads the activity's bookList on each call, so the
 * list shows whatever that field holds at display time. Rows are inflated once and reused through
 * a ShakeViewHolder stored in the view's tag. Each row shows one BookItem's text fields and a
 * cover image requested from the activity's book manager.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader_C2162767.R;

final class ShakeBookAdapter extends BaseAdapter {
  final ShakeActivity activity;

  private ShakeBookAdapter(ShakeActivity shakeactivity) {
    super();
    activity = shakeactivity;
  }

  ShakeBookAdapter(ShakeActivity shakeactivity, byte byte0) {
    this(shakeactivity);
  }

  @Override
  public final int getCount() {
    // A null bookList counts as empty, so the adapter can be attached before any books arrive.
    return activity.bookList != null ? activity.bookList.size() : 0;
  }

  @Override
  public final Object getItem(int i) {
    // getItem returns the position itself, not the book; callers that need the BookItem must read
    // bookList.
    return Integer.valueOf(i);
  }

  @Override
  public final long getItemId(int i) {
    return (long) i;
  }

  @Override
  public final View getView(int i, View view, android.view.ViewGroup viewgroup) {
    BookItem bookitem = null;
    try {
      // A failed lookup is caught and printed, leaving bookitem null.
      bookitem = (BookItem) activity.bookList.get(i);
    } catch (Exception exception1) {
      exception1.printStackTrace();
    }
    if (bookitem == null) {
      return null;
    }
    // Only a freshly inflated row gets a holder; a recycled view must already carry the holder
    // that is set here as its tag.
    if (view == null) {
      view = activity.inflater.inflate(R.layout.shake_list_item, null);
      ShakeViewHolder shakeviewholder = new ShakeViewHolder(activity, (byte) 0);
      shakeviewholder.coverView = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
      shakeviewholder.contentView = (TextView) view.findViewById(R.id.bookstore_booklist_item_chapter);
      shakeviewholder.authorView = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
      // Fields and ids are paired as written: titleView is bound to the item_author id and shows
      // the author, and authorView is bound to item_name and shows the book name.
      shakeviewholder.titleView = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
      shakeviewholder.timeView = (TextView) view.findViewById(R.id.categoryname);
      shakeviewholder.countView = (TextView) view.findViewById(R.id.bookstore_booklist_item_time);
      view.setTag(shakeviewholder);
    }
    final ShakeViewHolder holder = (ShakeViewHolder) view.getTag();

    holder.contentView.setText(bookitem.chapterName);
    holder.countView.setText(bookitem.updateTime);
    holder.timeView.setText(bookitem.categoryName);
    holder.titleView.setText(bookitem.author);
    holder.authorView.setText(bookitem.bookName);

    // The cover path repeats the book id as both folder and file name, so id 42 gives
    // .../books/42/42.jpg.
    final String url = (new StringBuilder("http://image.books.example/books/")).append(bookitem.bookId).append("/").append(bookitem.bookId).append(".jpg").toString();
    ShakeActivity.getBookManager(activity).loadImage(url, holder.coverView);
    return view;
  }
}
