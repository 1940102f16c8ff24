/*
 * List adapter for shake results. It reads each row from the activity's bookArray JSON array,
 * fills a cached view holder with the book's text fields, and asks the activity's book manager to
 * load the cover into the row. ShakeHandler replaces bookArray, and rows are read from whatever
 * array is current when the list asks.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

final class ShakeBookAdapter2 extends BaseAdapter {
   final ShakeActivity activity;

   private ShakeBookAdapter2(ShakeActivity activity) {
      this.activity = activity;
   }

   /**
    * The byte parameter is ignored; this constructor only delegates to the private one.
    */
   ShakeBookAdapter2(ShakeActivity activity, byte unused) {
      this(activity);
   }

   @Override
   public final int getCount() {
      // A null bookArray counts as an empty list, so the adapter can be attached before any search
      // has finished.
      return this.activity.bookArray != null ? this.activity.bookArray.length() : 0;
   }

   @Override
   public final Object getItem(int position) {
      // Items are returned as their boxed position rather than as the JSON object.
      return Integer.valueOf(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      JSONObject book;
      try {
         book = this.activity.bookArray.getJSONObject(position);
      } catch (Exception e) {
         e.printStackTrace();
         book = null;
      }

      if(book == null) {
         return null;
      } else {
         // A row is inflated and its child views are cached in a ShakeViewHolder tag only once.
         // Recycled rows reuse that tag, so every text field is set again below.
         if(convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.shake_list_item, (ViewGroup)null);
            ShakeViewHolder holder = new ShakeViewHolder(this.activity, (byte)0);
            holder.coverView = (ImageView)convertView.findViewById(R.id.bookstore_booklist_item_cover);
            holder.contentView = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_chapter);
            holder.titleView = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_name);
            holder.authorView = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_author);
            holder.timeView = (TextView)convertView.findViewById(R.id.categoryname);
            holder.countView = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_time);
            convertView.setTag(holder);
         }

         ShakeViewHolder tag = (ShakeViewHolder)convertView.getTag();
         tag.contentView.setText(book.optString("RecommendReason"));
         // countView shows BookStatus and timeView shows CategoryName, whatever the view names
         // suggest.
         tag.countView.setText(book.optString("BookStatus"));
         tag.timeView.setText(book.optString("CategoryName"));
         tag.authorView.setText(book.optString("AuthorName"));
         tag.titleView.setText(book.optString("BookName"));
         // The cover path uses the book id as both folder and file name; BookId 123, for example,
         // gives books/123/123.jpg, and a missing id gives 0.
         String url = "http://images.reader.example/books/" + book.optInt("BookId") + "/" + book.optInt("BookId") + ".jpg";
         ShakeActivity.getBookManager(this.activity).loadBitmap(url, tag.coverView);
         return convertView;
      }
   }
}
