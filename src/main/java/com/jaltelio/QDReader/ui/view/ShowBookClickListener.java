/*
 * Routes clicks on the book page, by view id, to the owning ShowBookView and its activity:
 * reading, the interaction screen, category and browser pages, shelf adds, description toggling
 * and panel switching. Most branches read bookId and the bookInfo JSON from the view, and JSON
 * lookups that can throw only print a stack trace.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.InteractionActivity;
import com.jaltelio.QDReader_C2162767.R;

final class ShowBookClickListener implements View.OnClickListener
{
  final ShowBookView owner;

  ShowBookClickListener(ShowBookView view)
  {
    this.owner = view;
  }

  @Override
  public final void onClick(View view)
  {
    if (view.getId() == R.id.bookstore_showbook_interaction)
    {
      Intent intent = new Intent();
      intent.setClass(this.owner.activity, InteractionActivity.class);
      // bookId is always sent; the book name is added only when bookInfo holds it.
      intent.putExtra("qdbookid", this.owner.bookId);
      if (this.owner.bookInfo != null)
      {
        try
        {
          intent.putExtra("BookName", this.owner.bookInfo.getString("BookName"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      this.owner.activity.startActivity(intent);
    }
    else if ((view.getId() != R.id.bookstore_showbook_addbookcase) && (view.getId() != R.id.bookstore_showbook_img))
    {
      if (view.getId() == R.id.bookstore_showbook_download)
      {
        // A non-positive bookId skips both the download and the tracking.
        if (this.owner.bookId > 0)
        {
          ShowBookView.addToShelfAsync(this.owner, true);
          // The book id serves as both the label and the value of the tracked event.
          this.owner.activity.trackEvent("GetBook", String.valueOf(this.owner.bookId), "", "Download", String.valueOf(this.owner.bookId), this.owner.activity.application.channel);
        }
      }
      else if (view.getId() == R.id.bookstore_showbook_collection)
      {
        // The label compared here is the one ShowBookHandler sets after a successful shelf add, so
        // together with a saved reading record it means the book is already collected, and the
        // click opens chapter 0.
        if ((this.owner.readingRecord != null) && (this.owner.collectionButton.getText().toString().equals("已收藏")))
        {
          this.owner.activity.openChapter(0, this.owner.bookInfo.optString("BookName"));
        }
        else
        {
          // The add runs without download, and the labels change here whether or not the add later
          // succeeds.
          ShowBookView.addToShelfAsync(this.owner, false);
          this.owner.addToShelfButton.setText("打开阅读");
          this.owner.downloadButton.setText("下载本书");
        }
      }
      else if (view.getId() == R.id.bookstore_showbook_extend)
      {
        try
        {
          // The button label holds the state: the expand label shows the full description, and any
          // other label shows the truncated text; <br> tags become CRLF line breaks either way.
          if (this.owner.extendButton.getText().toString().equalsIgnoreCase("展开"))
          {
            String description = this.owner.bookInfo.getString("Description").replaceAll("<br>", "\r\n");
            this.owner.descriptionView.setText(description);
            this.owner.extendButton.setText("收起");
            this.owner.extendButton.setCompoundDrawablesWithIntrinsicBounds(this.owner.getResources().getDrawable(R.drawable.v3_showbook_arrow_up), null, null, null);
          }
          else
          {
            String description = this.owner.bookInfo.getString("Description").replaceAll("<br>", "\r\n");
            TextView descriptionView = this.owner.descriptionView;
            ShowBookView showBookView = this.owner;
            descriptionView.setText(ShowBookView.truncateDescriptionText(description));
            this.owner.extendButton.setText("展开");
            this.owner.extendButton.setCompoundDrawablesWithIntrinsicBounds(this.owner.getResources().getDrawable(R.drawable.v3_showbook_arrow_down), null, null, null);
          }
        }
        catch (Exception e)
        {
          // A null bookInfo or a missing Description ends up here and leaves the text unchanged.
          e.printStackTrace();
        }
      }
      else if (view.getId() == R.id.bookstore_showbook_category)
      {
        try
        {
          this.owner.activity.openCategory(this.owner.bookInfo.getString("CategoryId"), this.owner.bookInfo.getString("ChannelId"));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else if (view.getId() == R.id.bookstore_showbook_desc)
      {
        ShowBookView.setPanelOf(this.owner, 0);
      }
      else if (view.getId() == R.id.bookstore_showbook_info)
      {
        ShowBookView.setPanelOf(this.owner, 1);
      }
      else if (view.getId() == R.id.bookstore_showbook_other)
      {
        if (this.owner.bookId > 0)
        {
          try
          {
            this.owner.activity.openChapter(0, this.owner.bookInfo.getString("BookName"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // Unlike the cover click, this event carries lastChapterId as its value.
          this.owner.activity.trackEvent("GetBook", String.valueOf(this.owner.bookId), "", "GoToChapter", String.valueOf(this.owner.lastChapterId), this.owner.activity.application.channel);
        }
      }
      else if (view.getId() == R.id.bookstore_showbook_web)
      {
        // The browser page is addressed by the book id alone.
        String url = "http://m.bookreader.example/book/showbook.aspx?c=QDReader&bookid=" + this.owner.bookId;
        this.owner.activity.openInBrowser(url);
      }
      else if (view.getId() == R.id.bookstore_showbook_share)
      {
        this.owner.shareBook();
      }
      else if (view.getId() == R.id.bookstore_showbook_more)
      {
        // Indices 0, 1 and 2 select which list loads for the more, author's other books and
        // similar buttons.
        ShowBookView.loadPanelData(this.owner, 0);
      }
      else if (view.getId() == R.id.bookstore_author_writed_books)
      {
        ShowBookView.loadPanelData(this.owner, 1);
      }
      else if (view.getId() == R.id.bookstore_showbook_similar)
      {
        ShowBookView.loadPanelData(this.owner, 2);
      }
    }
    else if (this.owner.bookId > 0)
    {
      // Reached only for the add-to-bookcase button and the cover image; the event's value is left
      // empty.
      try
      {
        this.owner.activity.openChapter(0, this.owner.bookInfo.getString("BookName"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      this.owner.activity.trackEvent("GetBook", String.valueOf(this.owner.bookId), "", "GoToChapter", "", this.owner.activity.application.channel);
    }
  }
}
