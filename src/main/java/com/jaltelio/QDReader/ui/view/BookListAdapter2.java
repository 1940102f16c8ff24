/*
 * Turns the owner's JSON book array into rows for a book list. getCount sizes the list from
 * owner.bookItems, and getView inflates a row once, caches its child views in a ViewHolder tag,
 * then rebinds that holder on each call from the book object at that position. The HD setting is
 * read once, in the constructor, and fixes the cover and text sizes of rows inflated after it.
 * Most optional keys hide their view when absent.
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

final class BookListAdapter2 extends BaseAdapter
{
  final BookStore_BookList owner;
  boolean useHdLayout;

  public BookListAdapter2(BookStore_BookList bookList)
  {
    this.owner = bookList;
    // Only a stored "1", in any letter case, turns on HD; the default "0" or any other value keeps
    // the compact layout, and a later settings change needs a new adapter.
    this.useHdLayout = SettingsStore.getString(bookList.activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
  }

  @Override
  public final int getCount()
  {
    // A null array counts as zero rows.
    if (this.owner.bookItems != null)
      return this.owner.bookItems.length();
    return 0;
  }

  @Override
  public final Object getItem(int position)
  {
    return null;
  }

  @Override
  public final long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    JSONObject book;
    try
    {
      // getJSONObject throws for an out-of-range position or a non-object entry; both are logged
      // and treated as no book.
      book = this.owner.bookItems.getJSONObject(position);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      book = null;
    }
    if (book == null)
    {
      convertView = null;
    }
    else
    {
      if (convertView == null)
      {
        convertView = this.owner.inflater.inflate(R.layout.bookstore_booklist_item, null);
        ViewHolder newHolder = new ViewHolder((byte)0);
        newHolder.cover = ((ImageView)convertView.findViewById(R.id.bookstore_booklist_item_cover));
        newHolder.typeLabel = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_name));
        newHolder.name = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_author));
        newHolder.description = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_chapter));
        newHolder.badge = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_time));
        newHolder.subtitle = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_extra));
        newHolder.extra = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_index));
        newHolder.rank = ((TextView)convertView.findViewById(R.id.bookstore_booklist_item_wordcount));
        int coverWidth;
        int coverHeight;
        // HD rows get a 120x150 dp cover and 20/18/15 sp texts, compact rows 48x60 dp and
        // 17/14/10; this runs only on inflation, so a recycled row keeps the sizes it was built
        // with.
        if (this.useHdLayout)
        {
          coverWidth = this.owner.activity.dpToPx(120.0F);
          coverHeight = this.owner.activity.dpToPx(150.0F);
          newHolder.typeLabel.setTextSize(20.0F);
          newHolder.name.setTextSize(18.0F);
          newHolder.description.setTextSize(15.0F);
        }
        else
        {
          coverWidth = this.owner.activity.dpToPx(48.0F);
          coverHeight = this.owner.activity.dpToPx(60.0F);
          newHolder.typeLabel.setTextSize(17.0F);
          newHolder.name.setTextSize(14.0F);
          newHolder.description.setTextSize(10.0F);
        }
        newHolder.cover.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
        convertView.setTag(newHolder);
      }
      ViewHolder holder = (ViewHolder)convertView.getTag();
      try
      {
        // A recycled row may carry views hidden for the previous book, so these three are made
        // visible again before the keys decide.
        holder.name.setVisibility(View.VISIBLE);
        holder.description.setVisibility(View.VISIBLE);
        holder.badge.setVisibility(View.VISIBLE);
        if (book.has("ReviewPostCnt"))
        {
          // A review count takes over the second line and hides the chapter line and its time.
          holder.name.setText("评论数：" + book.getString("ReviewPostCnt"));
          holder.description.setVisibility(View.GONE);
          holder.badge.setVisibility(View.GONE);
        }
        if ((!book.has("CategoryName")) && (!book.has("AuthorName")))
        {
          holder.name.setVisibility(View.GONE);
        }
        else if ((book.has("CategoryName")) && (book.has("AuthorName")))
        {
          holder.name.setText(book.getString("CategoryName") + " / " + book.getString("AuthorName") + " 著");
        }
        else if (book.has("AuthorName"))
        {
          holder.name.setText(book.getString("AuthorName") + " 著");
        }
        // Show whichever of the free or VIP chapters was updated last
        if ((!book.has("LastUpdateChapterID")) && (!book.has("LastVipUpdateChapterId")))
        {
          holder.description.setVisibility(View.GONE);
          holder.badge.setVisibility(View.GONE);
        }
        else if ((!book.has("LastVipUpdateChapterId")) || (book.has("LastUpdateChapterID") ? book.getInt("LastUpdateChapterID") : 0) > book.getInt("LastVipUpdateChapterId"))
        {
          holder.description.setText("最新：" + book.getString("LastUpdateChapterName"));
          long lastUpdateTime = book.getLong("LastChapterUpdateTime");
          holder.badge.setText(DateUtil.formatDate(lastUpdateTime));
        }
        else
        {
          holder.description.setText("最新：" + book.getString("LastVipUpdateChapterName"));
          long lastVipUpdateTime = book.getLong("LastVipChapterUpdateTime");
          holder.badge.setText(DateUtil.formatDate(lastVipUpdateTime));
        }
        if (this.owner.noImageMode)
        {
          holder.cover.setImageResource(R.drawable.defaultcover);
        }
        else
        {
          // BookId names both the folder and the file, so BookId 1234 gives books/1234/1234.jpg;
          // loading is handed to the owner's list controller.
          String coverUrl = "http://img.reader.example/books/" + book.getInt("BookId") + "/" + book.getInt("BookId") + ".jpg";
          BookStore_BookList.getBookListController(this.owner).loadImage(coverUrl, holder.cover);
        }
        holder.typeLabel.setText(DateUtil.ellipsize(book.getString("BookName"), 7));
        if (book.has("ExtraName"))
        {
          holder.subtitle.setVisibility(View.VISIBLE);
          holder.extra.setVisibility(View.GONE);
          holder.subtitle.setText(book.getString("ExtraName") + book.getString("ExtraValue"));
          holder.extra.setText(String.valueOf(position + 1));
        }
        else
        {
          holder.subtitle.setVisibility(View.GONE);
          holder.extra.setVisibility(View.GONE);
        }
        int wordsCount;
        // The count shows only when present and positive; 0 or a negative value hides it like a
        // missing key.
        if ((book.has("WordsCount")) && ((wordsCount = book.getInt("WordsCount")) > 0))
        {
          holder.rank.setVisibility(View.VISIBLE);
          holder.rank.setText(DateUtil.formatWordCount(wordsCount));
        }
        else
        {
          holder.rank.setVisibility(View.GONE);
        }
        // Background and padding (10 dp left, 5 dp top and bottom, none right) are set on every
        // bind, not just at inflation.
        convertView.setBackgroundResource(R.drawable.listitembg2);
        convertView.setPadding(this.owner.activity.dpToPx(10.0F), this.owner.activity.dpToPx(5.0F), 0, this.owner.activity.dpToPx(5.0F));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return convertView;
  }
}
