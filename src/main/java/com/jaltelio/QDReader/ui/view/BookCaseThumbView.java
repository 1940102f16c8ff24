/*
 * Shows one category's books as a thumbnail grid inside a pull-to-refresh list, with an
 * empty-state panel and a sync button. Books come from the data store in pages of 100 through
 * queryBooks: loadBooks fetches the first page and creates ThumbAdapter, and
 * LoadMoreScrollListener calls loadMore to append later pages to allBooks. currentBooks is the
 * list the adapter draws, either allBooks or a list given through setBookList, and showAllBooks
 * switches back. The controller's displayScreen chooses between store books (0) and other books,
 * which changes the queries, texts, header and empty button. The listener classes in this package
 * read its package-private fields directly.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.v3.view.DropDownToRefreshListView;
import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;
import java.util.List;

public final class BookCaseThumbView extends RelativeLayout
{
    public ThumbAdapter adapter;
    BookCategory category;
    BookshelfView controller;
    /**
     * List the adapter and context menu read, null until loadBooks runs; it is either allBooks or
     * a list set through setBookList.
     */
    ArrayList currentBooks;
    ArrayList allBooks;
    /**
     * Zero-based page of 100 books last fetched; loadBooks resets it and loadMore advances it.
     */
    int pageIndex = 0;
    MainActivity activity;
    DropDownToRefreshListView listView;
    LinearLayout emptyLayout;
    TextView emptyText;
    Button emptyButton;
    LinearLayout loadingView;
    Button syncButton;

    public static void noOp() {}

    public static void doNothing() {}
    
    public BookCaseThumbView(MainActivity activity, BookshelfView controller, BookCategory category)
    {
        super(activity);

        this.activity = activity;
        this.category = category;
        this.controller = controller;
   
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(params);            

        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.booksview_thumb, null);
        params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(v, params);

        listView = (DropDownToRefreshListView)v.findViewById(R.id.lst_qdbookcase_thumb);
        emptyLayout = (LinearLayout)v.findViewById(R.id.booksview_thumb_empty);
        emptyText = (TextView)v.findViewById(R.id.booksview_thumb_empty_text);
        emptyButton = (Button)v.findViewById(R.id.booksview_thumb_empty_button);
        loadingView = (LinearLayout)v.findViewById(R.id.booksview_loading);
        syncButton = (Button)v.findViewById(R.id.booksview_syncbookcase_btn);

        // Screen 0 shows the pull header and its own empty-state text; other screens hide the
        // header.
        if(controller.displayScreen == 0){
            emptyText.setText("本书架暂无书籍,去云阅书库看看吧");
            listView.setHeaderVisible(true);
        }else{
            emptyText.setText("本书架暂无书籍,请导入本地书籍");
            listView.setHeaderVisible(false);
        }
        listView.setArrowUp(true);
        listView.setOnCreateContextMenuListener(new BookCaseContextMenuListener(this));
        listView.setRefreshListener(new BookCaseRefreshListener(this));
        // The header label shows the category's last update time.
        listView.setLastUpdatedText("上次更新于:" + DateUtil.format(category.lastUpdateTime));

        // One listener serves both buttons and dispatches on the clicked view's id.
        EmptyClickListener onClick = new EmptyClickListener(this);
        emptyButton.setOnClickListener(onClick);
        syncButton.setOnClickListener(onClick);
    }

    /**
     * Refreshes only on screen 0, for category ids 0 through 3, when the last update is older than
     * the stored delay. With the default "4", the cutoff is now minus 14,400,000 ms, so a category
     * updated five hours ago refreshes. A non-numeric stored value makes Long.valueOf throw.
     */
    public final void autoSyncIfDue(){
        if(controller.displayScreen == 0
            && category.id >= 0  && category.id <= 3){
            // the stored delay is in hours
            String syncDelay = SettingsStore.getString(activity.getDataAccess(), "SettingAutoSyncBookCaseDelay",  "4");
            long ticks = System.currentTimeMillis() - Long.valueOf(syncDelay)*3600*1000;
            if(category.lastUpdateTime < ticks){
                listView.startRefresh();
            }
        }
    }

    public final void showAllBooks(){
        currentBooks = allBooks;
        refreshAdapter();
        updateEmptyState();
    }

    /**
     * Screen 0 with category -1 lists read store books of every category by last read time;
     * category 0 orders by VIP chapter id, others by chapter id, and a non-empty controller
     * sortField replaces that order. Other screens list non-store books by last read time, across
     * all categories when the id is 0, and pass -1 in place of the current user id.
     */
    private ArrayList queryBooks()
    {
        ArrayList results = new ArrayList();

        // Each page is 100 rows, so page 2 reads "limit 200,100".
        int startIndex = 50 * 2 * pageIndex;
        
        if(controller.displayScreen == 0){
            if(category.id == -1){
                results = activity.getDataAccess().query(
                        "Type = 'qd' and LastReadTime > 0 and Status <> -1 order by LastReadTime desc limit " + startIndex + ",100",
                        activity.application.getCurrentUserId());
            }else {
                if(controller.sortField.length() == 0){
                    if(category.id == 0){
                        results = activity.getDataAccess().query(
                                "CategoryId=" + category.id + " and Type = 'qd' order by LocalLastVipChapterId desc limit " + startIndex + ",100",
                                activity.application.getCurrentUserId());
                    }else{
                        results = activity.getDataAccess().query(
                                "CategoryId=" + category.id + " and Type = 'qd' order by LocalLastChapterId desc limit " + startIndex + ",100",
                                activity.application.getCurrentUserId());
                    }
                }else {
                    results = activity.getDataAccess().query(
                            "CategoryId=" + category.id + " and Type = 'qd' order by " + controller.sortField + ",LocalLastVipChapterId  limit " + startIndex + ",100",
                            activity.application.getCurrentUserId());
                }
            }
        }else {
            if(category.id == 0){
                results = activity.getDataAccess().query(
                        "Type <> 'qd' order by LastReadTime desc limit " + startIndex + ",100",
                        -1);
            }else{
                results = activity.getDataAccess().query(
                        "CategoryId=" + category.id + " and Type <> 'qd' order by LastReadTime desc limit " + startIndex + ",100",
                        -1);
            }
        }

        return results;
    }

    public final void refreshListView(){
        listView.startRefresh();
    }

    /**
     * Dropping both lists makes loadBooks re-query from page 0 and build a fresh adapter; the
     * refresh header is then closed with the update time label.
     */
    public final void clearBooks(){
        currentBooks = null;
        allBooks = null;

        loadBooks();
        listView.finishRefreshWithTips("上次更新于:" + DateUtil.format(category.lastUpdateTime));
    }    

    /**
     * Querying and creating the adapter and scroll listener happen only while currentBooks is
     * null; otherwise this only updates the empty state and redraws.
     */
    public final void loadBooks()
    {
        if(currentBooks == null) {
            pageIndex = 0;
            allBooks = queryBooks();
            currentBooks = allBooks;

            adapter = new ThumbAdapter(this);
            listView.setAdapter(adapter);

            listView.setOnScrollListener(new LoadMoreScrollListener(this));
        }

        updateEmptyState();
        refreshAdapter();
    }

    private void refreshAdapter() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the next page and shows the whole list again, replacing any list from setBookList;
     * pageIndex advances even when the page comes back empty. Before loadBooks has set allBooks it
     * only notifies the adapter.
     */
    public final void loadMore()
    {
        if(allBooks != null){
            pageIndex++;
            ArrayList moreBooks = queryBooks();
            allBooks.addAll(moreBooks);
            currentBooks = allBooks;
        }

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a caller's list without touching allBooks or pageIndex; the adapter calls size() on
     * it, so it must not be null once an adapter exists.
     */
    public final void setBookList(ArrayList books)
    {
        currentBooks = books;
        refreshAdapter();
        updateEmptyState();
    }

    /**
     * Nothing changes before an adapter exists. Zero grid rows swap the list for the empty panel,
     * whose button appears only off screen 0.
     */
    private void updateEmptyState() {
        if(adapter != null){
            if(adapter.getCount() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if(controller.displayScreen == 0){
                    emptyButton.setVisibility(View.GONE);
                }else{
                    emptyButton.setVisibility(View.VISIBLE);
                }
            }else{
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setPullEnabled(boolean enabled)
    {
        listView.setHeaderVisible(enabled);
    }

    /**
     * ThumbAdapter passes this controller list to every cell along with that cell's book.
     */
    static List getBookList(BookCaseThumbView view){
        return view.controller.bookList;
    }
 }
