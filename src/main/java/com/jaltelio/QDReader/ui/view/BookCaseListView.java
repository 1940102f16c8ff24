/*
 * Shows one category as a list page. queryBookPage reads books from the local database 100 at a
 * time. refreshBooks loads page 0 and attaches a fresh adapter whenever shownBooks is null, and
 * loadMoreBooks appends the next 100 rows. shownBooks is what the adapter shows; it equals
 * allBooks unless setShownBooks put another list in its place. The owning BookshelfView forces a
 * re-query through clearBooks, and its displayScreen and the category id decide what is queried,
 * how it is sorted and what the empty view offers.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.view.DropDownToRefreshListView;
import com.jaltelio.QDReader_C2162767.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class BookCaseListView extends RelativeLayout
{
  public ShelfListAdapter adapter;
  MainActivity activity;
  ArrayList allBooks;
  com.jaltelio.QDReader.model.BookCategory category;
  LinearLayout emptyLayout;
  Button emptyButton;
  TextView emptyText;
  BookshelfView manager;
  DropDownToRefreshListView listView;
  ArrayList shownBooks;
  private long lastUpdateTime;
  /**
   * Zero-based page index. At 100 rows per page, page 2 reads from offset 200.
   */
  int page = 0;

  // Intentionally empty.
  public static void noOp()
  {
  }

  // Loads one page of 100 books for this shelf.
  private ArrayList queryBookPage()
  {
    ArrayList books = new ArrayList();
    // For example, page 2 gives "limit 200,100".
    int offset = page * 100;
    // Screen 0 reads web ("qd") books for the current user. The other screen reads non-"qd" books
    // under user id -1: every such book for category 0, and one category's books otherwise.
    if (manager.displayScreen == 0)
    {
      // Id -1 is the recent-reading shelf. It shows only books with a read time and a Status other
      // than -1, newest read first, and never applies sortField.
      if (category.id == -1)
        books = activity.getDataAccess().query("Type = 'qd' and LastReadTime > 0 and Status <> -1 order by LastReadTime desc limit " + offset + ",100", activity.application.getCurrentUserId());
      else if (manager.sortField.length() == 0)
      {
        // With no sort field, id 0 orders by LocalLastVipChapterId and every other web shelf
        // orders by LocalLastChapterId, both descending. A set sortField is used as the leading
        // order clause instead.
        if (category.id == 0)
        {
          books = activity.getDataAccess().query("CategoryId=" + category.id + " and Type = 'qd' order by LocalLastVipChapterId desc limit " + offset + ",100", activity.application.getCurrentUserId());
        }
        else
        {
          books = activity.getDataAccess().query("CategoryId=" + category.id + " and Type = 'qd' order by LocalLastChapterId desc limit " + offset + ",100", activity.application.getCurrentUserId());
        }
      }
      else
        books = activity.getDataAccess().query("CategoryId=" + category.id + " and Type = 'qd' order by " + manager.sortField + ",LocalLastVipChapterId " + " limit " + offset + ",100", activity.application.getCurrentUserId());
    }
    else if (category.id == 0)
      books = activity.getDataAccess().query("Type <> 'qd' order by LastReadTime desc limit " + offset + ",100", -1L);
    else
      books = activity.getDataAccess().query("CategoryId=" + category.id + " and Type <> 'qd' order by LastReadTime desc limit " + offset + ",100", -1L);
    return books;
  }

  private void refreshAdapter()
  {
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }

  private void updateEmptyView()
  {
    // Does nothing until refreshBooks has created an adapter.
    if (adapter != null)
    {
      listView.setVisibility(View.VISIBLE);
      if (adapter.getCount() == 0)
      {
        emptyLayout.setVisibility(View.VISIBLE);
        // The empty button is offered only on the local screen, whose empty text asks the user to
        // import books.
        if (manager.displayScreen == 0)
          emptyButton.setVisibility(View.GONE);
        else
          emptyButton.setVisibility(View.VISIBLE);
      }
      else
      {
        emptyLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Gives helper classes the owner's bookList, which BookshelfView treats as its list of download
   * tasks.
   */
  static List getManagerBooks(BookCaseListView shelfView)
  {
    return shelfView.manager.bookList;
  }

  public void autoSyncIfDue()
  {
    // Only the built-in web shelves, ids -1 to 3, refresh on their own. The delay setting is in
    // hours and defaults to "4": 4 h gives 3600 × 4000 = 14,400,000 ms, so a shelf last synced
    // longer ago than that starts a pull refresh. A non-numeric setting makes Long.valueOf throw.
    if ((manager.displayScreen == 0) && (category.id >= 0) && (category.id <= 3))
    {
      Long delayHours = Long.valueOf(com.jaltelio.QDReader.DataAccess.SettingsStore.getSetting(activity.getDataAccess(), "SettingAutoSyncBookCaseDelay", "4"));
      if (3600L * (delayHours.longValue() * 1000L) + category.lastUpdateTime < System.currentTimeMillis())
        listView.startRefresh();
    }
  }

  static void formatBookItem(com.jaltelio.QDReader.model.BookItem book)
  {
    // Fills in a book's display texts. For example, progress 0.1234 becomes "12.34%", and a
    // missing or empty name becomes "佚名".
    float percent = 100.0F * book.progress;
    DecimalFormat percentFormat = new DecimalFormat("0.00");
    StringBuilder percentBuilder = new StringBuilder(String.valueOf(percentFormat.format(percent))).append("%");
    book.percentText = percentBuilder.toString();
    if (book.percentText == null)
      book.percentText = "";
    if ((book.bookName == null) || (book.bookName.length() <= 0))
      book.bookName = "佚名";
    long elapsed = System.currentTimeMillis() - book.lastReadTime;
    // Uses the largest unit that fits and counts a month as 30 days. For example, 5,400,000 ms (90
    // min) falls in the hour range and prints 1 hour. A read time in the future gives a negative
    // gap and the within-one-minute text.
    if (elapsed < 60000L)
    {
      book.lastReadText = "上次阅读时间：1分钟以内";
    }
    else if (elapsed < 3600000L)
    {
      book.lastReadText = ("上次阅读时间：" + elapsed / 60000L + "分钟前");
    }
    else if (elapsed < 86400000L)
    {
      book.lastReadText = ("上次阅读时间：" + elapsed / 3600000L + "小时前");
    }
    else if (elapsed < 2592000000L)
    {
      book.lastReadText = ("上次阅读时间：" + elapsed / 86400000L + "天前");
    }
    else
    {
      String text = "上次阅读时间：" + elapsed / 2592000000L + "月前";
      book.lastReadText = text;
    }
  }

  // Intentionally empty.
  public static void emptyHook()
  {
  }

  public void clearBooks()
  {
    // Nulling both lists makes refreshBooks re-query from page 0 with a new adapter. The pull
    // header then closes, showing the category's last update time.
    shownBooks = null;
    allBooks = null;
    refreshBooks();
    listView.finishRefreshWithTips("上次更新于:" + com.jaltelio.QDReader.util.DateUtil.formatDate(category.lastUpdateTime));
  }

  public void loadMoreBooks()
  {
    // Appends the next 100 rows only after a first page exists. It also puts allBooks back in view
    // in place of any list set by setShownBooks.
    if (allBooks != null)
    {
      page = (1 + page);
      allBooks.addAll(queryBookPage());
      shownBooks = allBooks;
    }
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }

  public void refreshBooks()
  {
    // A null shownBooks is the signal to reload. Otherwise only the empty view and the adapter are
    // refreshed over the current lists.
    if (shownBooks == null)
    {
      page = 0;
      allBooks = queryBookPage();
      shownBooks = allBooks;
      adapter = new ShelfListAdapter(this, activity);
      listView.setAdapter(adapter);
      listView.setOnScrollListener(new ShelfScrollListener(this));
    }
    updateEmptyView();
    refreshAdapter();
  }

  public void refreshListView()
  {
    listView.startRefresh();
  }

  public void resetShownBooks()
  {
    // Returns from a substituted list to the loaded books.
    shownBooks = allBooks;
    refreshAdapter();
    updateEmptyView();
  }

  public void setPullToRefreshEnabled(boolean enabled)
  {
    listView.setHeaderVisible(enabled);
  }

  public void setShownBooks(ArrayList books)
  {
    // Shows the given list in place of the loaded books until resetShownBooks or a reload.
    shownBooks = books;
    refreshAdapter();
    updateEmptyView();
  }

  public BookCaseListView(Context context, BookshelfView bookshelfView, com.jaltelio.QDReader.model.BookCategory bookCategory)
  {
    // The context must be a MainActivity, because it is cast to one. A layout size of -1 fills the
    // parent.
    super(context);
    manager = bookshelfView;
    category = bookCategory;
    setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    activity = ((MainActivity)context);
    RelativeLayout listLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.booksview_list, null);
    addView(listLayout, new RelativeLayout.LayoutParams(-1, -1));
    listView = ((DropDownToRefreshListView)listLayout.findViewById(R.id.localbooklist));
    listView.setOnItemClickListener(new ShelfItemClickListener(this));
    listView.setOnCreateContextMenuListener(new BookContextMenuListener(this));
    listView.setRefreshListener(new RefreshListener(this));
    lastUpdateTime = category.lastUpdateTime;
    StringBuilder tipsBuilder = new StringBuilder("上次更新于:");
    String updateDate = com.jaltelio.QDReader.util.DateUtil.formatDate(category.lastUpdateTime);
    listView.setLastUpdatedText(tipsBuilder.append(updateDate).toString());
    emptyLayout = ((LinearLayout)listLayout.findViewById(R.id.booksview_list_empty));
    emptyText = ((TextView)listLayout.findViewById(R.id.booksview_list_empty_text));
    emptyButton = ((Button)listLayout.findViewById(R.id.booksview_list_empty_button));
    EmptyButtonClickListener emptyClickListener = new EmptyButtonClickListener(this);
    emptyButton.setOnClickListener(emptyClickListener);
    // The pull-to-refresh header is shown only on the web screen.
    if (manager.displayScreen == 0)
    {
      emptyText.setText("本书架暂无书籍,去起点书库看看吧");
      listView.setHeaderVisible(true);
    }
    else
    {
      emptyText.setText("本书架暂无书籍,请导入本地书籍");
      listView.setHeaderVisible(false);
    }
    listView.setArrowUp(false);
  }
}
