/*
 * Builds the bookcase rows from fragment.shownBooks. Each book is first passed through
 * BookCaseListView.formatBookItem and then bound: type icon, cover, author, latest chapter, status
 * and word-count texts, and download progress from the manager's task list. Each row also gets an
 * edit-mode checkbox, a marker for chapters not yet downloaded, and a ShelfButtonClickListener.
 * The getFragment accessor lets that listener reach the owning fragment.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.service.remote.DownloadTask;
import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader_C2162767.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class ShelfListAdapter extends BaseAdapter
{

    /**
     * The owning fragment, which supplies the book list, the activity used for sizes and bitmaps,
     * and the edit manager.
     */
    final BookCaseListView fragment;
    private Context context;
    SimpleDateFormat dateFormat;
    final LayoutInflater inflater;
    HashMap cache;

    /**
     * Static accessor so ShelfButtonClickListener can reach the owning fragment from a click.
     */
    static BookCaseListView getFragment(ShelfListAdapter bookslistadapter)
    {
        return bookslistadapter.fragment;
    }

    public ShelfListAdapter(BookCaseListView bookshelfview, Context context1)
    {
        super();
        fragment = bookshelfview;
        context = context1;
        inflater = LayoutInflater.from(context1);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cache = new HashMap();
    }

    public final int getCount()
    {
        int i;
        // With shownBooks null the list shows no rows, so getView is never asked for one.
        if (fragment.shownBooks == null)
            i = 0;
        else
            i = fragment.shownBooks.size();
        return i;
    }

    public final Object getItem(int i)
    {
        // Rows are addressed by position into shownBooks, so getItem and getItemId carry no data.
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        BookItem bookitem = (BookItem)fragment.shownBooks.get(i);
        BookCaseListView bookshelfview = fragment;
        // Runs on every bind, before any field of the book is read below.
        com.jaltelio.QDReader.ui.view.BookCaseListView.formatBookItem(bookitem);
        // The holder lookups, text sizes and cover size run only when a view is newly inflated; a
        // recycled view keeps them through its tag.
        if(view == null)
        {
            view = inflater.inflate(R.layout.booksview_list_item, null);
            BookListViewHolder booklistviewholder = new BookListViewHolder((byte)0);
            booklistviewholder.progressBar = (ProgressBar)view.findViewById(R.id.downloadprogress);
            // A maximum of 100 makes the bar a percentage, which is how downloadtask.progress is
            // applied further down.
            booklistviewholder.progressBar.setMax(100);
            booklistviewholder.nameView = (TextView)view.findViewById(R.id.bookName);
            booklistviewholder.coverView = (ImageView)view.findViewById(R.id.bookListIcon);
            booklistviewholder.iconView = (ImageView)view.findViewById(R.id.icon_book);
            booklistviewholder.percentView = (TextView)view.findViewById(R.id.bookPercent);
            booklistviewholder.checkBox = (CheckBox)view.findViewById(R.id.booksview_list_item_cbx);
            booklistviewholder.newIconView = (TextView)view.findViewById(R.id.bookNewIcon);
            booklistviewholder.authorView = (TextView)view.findViewById(R.id.book_author);
            booklistviewholder.latestView = (TextView)view.findViewById(R.id.book_latest);
            booklistviewholder.buttonView = (ImageView)view.findViewById(R.id.book_list_button);
            int j = 0;
            int k = 0;
            // HD mode uses a 120×150 dp cover with 21/18 sp text; the normal mode uses 60×75 dp
            // with 15/12 sp. Both covers are 4:5.
            if(fragment.activity.isHdMode)
            {
                j = fragment.activity.dpToPx(120F);
                k = fragment.activity.dpToPx(150F);
                booklistviewholder.nameView.setTextSize(21F);
                booklistviewholder.percentView.setTextSize(18F);
                booklistviewholder.authorView.setTextSize(18F);
                booklistviewholder.latestView.setTextSize(18F);
            } else
            {
                j = fragment.activity.dpToPx(60F);
                k = fragment.activity.dpToPx(75F);
                booklistviewholder.nameView.setTextSize(15F);
                booklistviewholder.percentView.setTextSize(12F);
                booklistviewholder.authorView.setTextSize(12F);
                booklistviewholder.latestView.setTextSize(12F);
            }
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(j, k);
            booklistviewholder.coverView.setLayoutParams(layoutparams);
            view.setTag(booklistviewholder);
        }
        BookListViewHolder booklistviewholder1 = (BookListViewHolder)view.getTag();
        booklistviewholder1.nameView.setText(bookitem.bookName);
        // "umd", "epub" and "chm" get their own icon, and any other type except "qd" gets the txt
        // icon; each of these shows the button. A "qd" book gets no icon here, and its button is
        // made visible further down only when lastChapterTime is positive.
        if(bookitem.bookType.equalsIgnoreCase("umd"))
        {
            booklistviewholder1.buttonView.setVisibility(View.VISIBLE);
            booklistviewholder1.iconView.setImageResource(R.drawable.icon_book_umd);
        } else
        if(!bookitem.bookType.equalsIgnoreCase("qd"))
            if(bookitem.bookType.equalsIgnoreCase("epub"))
            {
                booklistviewholder1.buttonView.setVisibility(View.VISIBLE);
                booklistviewholder1.iconView.setImageResource(R.drawable.icon_book_epub);
            } else
            if(bookitem.bookType.equalsIgnoreCase("chm"))
            {
                booklistviewholder1.iconView.setImageResource(R.drawable.icon_book_chm);
                booklistviewholder1.buttonView.setVisibility(View.VISIBLE);
            } else
            {
                booklistviewholder1.iconView.setImageResource(R.drawable.icon_book_txt);
                booklistviewholder1.buttonView.setVisibility(View.VISIBLE);
            }
        
        // A non-empty coverUrl is loaded through the activity; a null or empty one gives the
        // default cover.
        if(bookitem.coverUrl != null && bookitem.coverUrl.length() > 0)
        {
            Bitmap bitmap = fragment.activity.loadBitmap(bookitem.coverUrl);
            booklistviewholder1.coverView.setImageBitmap(bitmap);
        } else
        {
            booklistviewholder1.coverView.setImageResource(R.drawable.defaultcover);
        }
        // Hidden first because views are recycled; the bar is shown again below only when a
        // download task matches this book.
        booklistviewholder1.progressBar.setVisibility(View.GONE);
        String s1 = "";
        // For example, unreadCount 3 gives "3章未读"; zero or less leaves the string empty, so
        // nothing is appended later.
        if(bookitem.unreadCount > 0)
            s1 = (new StringBuilder(String.valueOf(bookitem.unreadCount))).append("\u7AE0\u672A\u8BFB").toString();
     
        
       
        // A "qd" book with a known last chapter time shows its author and "最新 " plus the chapter
        // name. The status line then shows "已经完本" with the word count and unread text for a
        // finished book, or "更新 " with the formatted time, the word count and the unread text
        // otherwise.
        if(bookitem.bookType.equalsIgnoreCase("qd") && bookitem.lastChapterTime > 0L)
        {
            booklistviewholder1.buttonView.setVisibility(View.VISIBLE);
            booklistviewholder1.percentView.setVisibility(View.VISIBLE);
            if(bookitem.latestChapterId > bookitem.chapterIndex)
            {
                Date date1 = new Date(bookitem.lastChapterTime);
                booklistviewholder1.authorView.setText(bookitem.author);
                booklistviewholder1.latestView.setText((new StringBuilder("\u6700\u65B0 ")).append(bookitem.lastChapterName).toString());
                if(bookitem.bookStatus != null && bookitem.bookStatus.equalsIgnoreCase("\u5DF2\u7ECF\u5B8C\u672C"))
                    booklistviewholder1.percentView.setText((new StringBuilder("\u5DF2\u7ECF\u5B8C\u672C      ")).append(DateUtil.formatWordCount(bookitem.wordsCount)).append("     ").append(s1).toString());
                else
                    booklistviewholder1.percentView.setText((new StringBuilder("\u66F4\u65B0 ")).append(DateUtil.format(bookitem.lastChapterTime)).append("     ").append(DateUtil.formatWordCount(bookitem.wordsCount)).append("     ").append(s1).toString());
            } else
            {
                Date date2 = new Date(bookitem.lastChapterTime);
                booklistviewholder1.authorView.setText(bookitem.author);
                booklistviewholder1.latestView.setText((new StringBuilder("\u6700\u65B0 ")).append(bookitem.lastChapterName).toString());
                if(bookitem.bookStatus != null && bookitem.bookStatus.equalsIgnoreCase("\u5DF2\u7ECF\u5B8C\u672C"))
                    booklistviewholder1.percentView.setText((new StringBuilder("\u5DF2\u7ECF\u5B8C\u672C      ")).append(DateUtil.formatWordCount(bookitem.wordsCount)).append("     ").append(s1).toString());
                else
                    booklistviewholder1.percentView.setText((new StringBuilder("\u66F4\u65B0 ")).append(DateUtil.format(bookitem.lastChapterTime)).append("     ").append(DateUtil.formatWordCount(bookitem.wordsCount)).append("     ").append(s1).toString());
            }
        } else
        {
            // Other books show the raw word count followed by its formatted form, and the status
            // line is hidden.
            booklistviewholder1.authorView.setText(bookitem.author);
            booklistviewholder1.latestView.setText((new StringBuilder(String.valueOf(bookitem.wordsCount))).append("     ").append(DateUtil.formatWordCount(bookitem.wordsCount)).toString());
            booklistviewholder1.percentView.setVisibility(View.GONE);
        }
        // Each task whose bookId equals this book's shows the bar at that task's progress and
        // replaces the status text with "下载中...". The loop does not stop at a match, so if several
        // tasks match, the last one decides.
        List list = BookCaseListView.getManagerBooks(fragment);
        if(list != null && list.size() > 0)
        {
            Iterator iterator = list.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                DownloadTask downloadtask = (DownloadTask)iterator.next();
                if(bookitem.bookId == downloadtask.bookId)
                {
                    booklistviewholder1.progressBar.setVisibility(View.VISIBLE);
                    booklistviewholder1.progressBar.setProgress(downloadtask.progress);
                    booklistviewholder1.percentView.setText("\u4E0B\u8F7D\u4E2D...");
                }
            } while(true);
        }
        // The background and padding are set again on every bind.
        view.setBackgroundResource(R.drawable.listitembg2);
        view.setPadding(fragment.activity.dpToPx(10F), fragment.activity.dpToPx(5F), 0, fragment.activity.dpToPx(5F));
        // In edit mode the checkbox carries the row position as its tag and is ticked when
        // selectedBooks contains this book. Outside edit mode the checkbox is hidden.
        if(fragment.manager.isEditPanelShowing())
        {
            booklistviewholder1.checkBox.setVisibility(View.VISIBLE);
            booklistviewholder1.checkBox.setTag(Integer.valueOf(i));
            if(fragment.manager.selectedBooks.contains(bookitem))
                booklistviewholder1.checkBox.setChecked(true);
            else
                booklistviewholder1.checkBox.setChecked(false);
        } else
        {
            booklistviewholder1.checkBox.setVisibility(View.GONE);
        }
        // The marker shows while downloadedCount is below the larger of chapterIndex and
        // latestChapterId. For example, 50 downloaded with chapterIndex 40 and latestChapterId 52
        // shows it, because 50 < 52.
        if(bookitem.downloadedCount < Math.max(bookitem.chapterIndex, bookitem.latestChapterId))
            booklistviewholder1.newIconView.setVisibility(View.VISIBLE);
        else
            booklistviewholder1.newIconView.setVisibility(View.GONE);
        // A new listener is made on every bind, so a recycled view's button acts on the book now
        // in the row.
        booklistviewholder1.buttonView.setOnClickListener(new ShelfButtonClickListener(this, bookitem));
        return view;
    }
}
