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
 * Adapter over owner.bookItems, one JSON object per row. Each row shows only the fields whose keys
 * are present.
 */
final class BookListAdapter2 extends BaseAdapter
{
  final BookStore_BookList owner;
  boolean useHdLayout;

  public BookListAdapter2(BookStore_BookList paramBookStore_BookList)
  {
    this.owner = paramBookStore_BookList;
    // Read once: HD is "1" in any case, and a change takes effect only with a new adapter.
    this.useHdLayout = SettingsStore.getString(paramBookStore_BookList.activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
  }

  @Override
  public final int getCount()
  {
    // A null array shows an empty list.
    if (this.owner.bookItems != null)
      return this.owner.bookItems.length();
    return 0;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // No item objects or ids are exposed; rows are read from bookItems by position.
    return null;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return 0L;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    JSONObject localJSONObject;
    try
    {
      localJSONObject = this.owner.bookItems.getJSONObject(paramInt);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      localJSONObject = null;
    }
    if (localJSONObject == null)
    {
      paramView = null;
    }
    else
    {
      // Inflate only when there is no recycled view; recycled views carry their ViewHolder in the
      // tag.
      if (paramView == null)
      {
        paramView = this.owner.inflater.inflate(R.layout.bookstore_booklist_item, null);
        ViewHolder localViewHolder = new ViewHolder((byte)0);
        localViewHolder.cover = ((ImageView)paramView.findViewById(R.id.bookstore_booklist_item_cover));
        localViewHolder.typeLabel = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_name));
        localViewHolder.name = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_author));
        localViewHolder.description = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_chapter));
        localViewHolder.badge = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_time));
        localViewHolder.subtitle = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_extra));
        localViewHolder.extra = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_index));
        localViewHolder.rank = ((TextView)paramView.findViewById(R.id.bookstore_booklist_item_wordcount));
        int i;
        int j;
        // HD covers are 120x150 dp, otherwise 48x60 dp; both keep a 4:5 ratio.
        if (this.useHdLayout)
        {
          i = this.owner.activity.dpToPx(120.0F);
          j = this.owner.activity.dpToPx(150.0F);
          localViewHolder.typeLabel.setTextSize(20.0F);
          localViewHolder.name.setTextSize(18.0F);
          localViewHolder.description.setTextSize(15.0F);
        }
        else
        {
          i = this.owner.activity.dpToPx(48.0F);
          j = this.owner.activity.dpToPx(60.0F);
          localViewHolder.typeLabel.setTextSize(17.0F);
          localViewHolder.name.setTextSize(14.0F);
          localViewHolder.description.setTextSize(10.0F);
        }
        // RelativeLayout params, so the cover's parent in the item layout must be a
        // RelativeLayout.
        localViewHolder.cover.setLayoutParams(new RelativeLayout.LayoutParams(i, j));
        paramView.setTag(localViewHolder);
      }
      ViewHolder localViewHolder2 = (ViewHolder)paramView.getTag();
      try
      {
        localViewHolder2.name.setVisibility(View.VISIBLE);
        localViewHolder2.description.setVisibility(View.VISIBLE);
        localViewHolder2.badge.setVisibility(View.VISIBLE);
        // Runs before the author block, which overwrites this text when AuthorName is present.
        if (localJSONObject.has("ReviewPostCnt"))
        {
          localViewHolder2.name.setText("评论数：" + localJSONObject.getString("ReviewPostCnt"));
          localViewHolder2.description.setVisibility(View.GONE);
          localViewHolder2.badge.setVisibility(View.GONE);
        }
        // With neither key the name is hidden. Both keys give "Category / Author 著", and
        // AuthorName alone gives "Author 著". CategoryName alone leaves the text unchanged.
        if ((!localJSONObject.has("CategoryName")) && (!localJSONObject.has("AuthorName")))
        {
          localViewHolder2.name.setVisibility(View.GONE);
        }
        else if ((localJSONObject.has("CategoryName")) && (localJSONObject.has("AuthorName")))
        {
          localViewHolder2.name.setText(localJSONObject.getString("CategoryName") + " / " + localJSONObject.getString("AuthorName") + " 著");
        }
        else if (localJSONObject.has("AuthorName"))
        {
          localViewHolder2.name.setText(localJSONObject.getString("AuthorName") + " 著");
        }
        // Show whichever of the free or VIP chapters was updated last
        if ((!localJSONObject.has("LastUpdateChapterID")) && (!localJSONObject.has("LastVipUpdateChapterId")))
        {
          localViewHolder2.description.setVisibility(View.GONE);
          localViewHolder2.badge.setVisibility(View.GONE);
        }
        else if ((!localJSONObject.has("LastVipUpdateChapterId")) || (localJSONObject.has("LastUpdateChapterID") ? localJSONObject.getInt("LastUpdateChapterID") : 0) > localJSONObject.getInt("LastVipUpdateChapterId"))
        {
          localViewHolder2.description.setText("最新：" + localJSONObject.getString("LastUpdateChapterName"));
          long l2 = localJSONObject.getLong("LastChapterUpdateTime");
          localViewHolder2.badge.setText(DateUtil.formatDate(l2));
        }
        else
        {
          localViewHolder2.description.setText("最新：" + localJSONObject.getString("LastVipUpdateChapterName"));
          long l1 = localJSONObject.getLong("LastVipChapterUpdateTime");
          localViewHolder2.badge.setText(DateUtil.formatDate(l1));
        }
        if (this.owner.noImageMode)
        {
          localViewHolder2.cover.setImageResource(R.drawable.defaultcover);
        }
        else
        {
          // BookId appears twice, e.g. 1234 gives ".../books/1234/1234.jpg".
          String str = "http://img.reader.example/books/" + localJSONObject.getInt("BookId") + "/" + localJSONObject.getInt("BookId") + ".jpg";
          BookStore_BookList.getBookListController(this.owner).loadImage(str, localViewHolder2.cover);
        }
        // The name is cut by DateUtil.ellipsize with a limit of 7.
        localViewHolder2.typeLabel.setText(DateUtil.ellipsize(localJSONObject.getString("BookName"), 7));
        if (localJSONObject.has("ExtraName"))
        {
          localViewHolder2.subtitle.setVisibility(View.VISIBLE);
          localViewHolder2.extra.setVisibility(View.GONE);
          // ExtraName and ExtraValue are joined with no separator. The 1-based position set on
          // extra stays hidden in both branches.
          localViewHolder2.subtitle.setText(localJSONObject.getString("ExtraName") + localJSONObject.getString("ExtraValue"));
          localViewHolder2.extra.setText(String.valueOf(paramInt + 1));
        }
        else
        {
          localViewHolder2.subtitle.setVisibility(View.GONE);
          localViewHolder2.extra.setVisibility(View.GONE);
        }
        int m;
        // Word count is shown only when present and above zero.
        if ((localJSONObject.has("WordsCount")) && ((m = localJSONObject.getInt("WordsCount")) > 0))
        {
          localViewHolder2.rank.setVisibility(View.VISIBLE);
          localViewHolder2.rank.setText(DateUtil.formatWordCount(m));
        }
        else
        {
          localViewHolder2.rank.setVisibility(View.GONE);
        }
        // Background and padding (10dp left, 5dp top and bottom) are reapplied on every bind.
        paramView.setBackgroundResource(R.drawable.listitembg2);
        paramView.setPadding(this.owner.activity.dpToPx(10.0F), this.owner.activity.dpToPx(5.0F), 0, this.owner.activity.dpToPx(5.0F));
      }
      catch (Exception localException2)
      {
        // Any missing key or type mismatch stops binding the rest of the row. Fields not yet set
        // keep their previous text.
        localException2.printStackTrace();
      }
    }
    return paramView;
  }
}
