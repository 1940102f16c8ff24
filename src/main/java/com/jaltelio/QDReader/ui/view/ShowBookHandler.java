/*
 * Applies background results to the book page. Message 1 carries detail JSON and binds it when
 * Result is 0. Message 2 reports a shelf add: arg1 is a status code, and an arg2 of 1 asks for a
 * download afterwards. A successful add saves a BookItem through the settings store, reloads
 * readingRecord from it and updates the collection, download and open buttons.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.DataAccess.SettingsStore2;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

final class ShowBookHandler extends Handler
{
  final ShowBookView owner;

  /**
   * Static accessor so CollectionCallback can reach the view behind this handler.
   */
  static ShowBookView getOwner(ShowBookHandler handler)
  {
    return handler.owner;
  }

  ShowBookHandler(ShowBookView view)
  {
    this.owner = view;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
    {
      JSONObject json = (JSONObject)message.obj;
      try
      {
        // Any non-zero Result, null JSON or JSON error shows the same network-failure toast.
        if ((json != null) && (json.getInt("Result") == 0))
        {
          this.owner.bookInfo = json.getJSONObject("Data");
          ShowBookView.bindBook(this.owner);
          break;
        }
        Toast.makeText(this.owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Toast.makeText(this.owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
        break;
      }
    }
    case 2:
    {
      // The progress dialog is closed first so that every outcome below dismisses it.
      if (this.owner.progressDialog != null) {
        this.owner.progressDialog.dismiss();
      }
      boolean download = false;
      if (message.arg2 == 1) {
        download = true;
      }
      // -202 means login is needed: the add is saved as a pending CollectionCallback carrying the
      // same download flag, and the login flow starts.
      if (message.arg1 == -202)
      {
        this.owner.activity.pendingLoginAction = new CollectionCallback(this, download);
        this.owner.activity.requireLogin();
        break;
      }
      if (message.arg1 == -201)
      {
        if (this.owner.activity.toastHelper != null) {
          this.owner.activity.toastHelper.show(this.owner.activity, "加入云读书架失败，请检查网络", Toast.LENGTH_SHORT);
        }
        break;
      }
      // -1 and -2 skip to the shelf-full toast after this block; any other code not handled above
      // counts as success.
      if ((message.arg1 != -1) && (message.arg1 != -2))
      {
        if (this.owner.activity.toastHelper != null) {
          this.owner.activity.toastHelper.show(this.owner.activity, "加入云读书架完成", Toast.LENGTH_SHORT);
        }
        if (this.owner.collectionButton != null)
        {
          this.owner.collectionButton.setText("已收藏");
          this.owner.collectionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shoucang_red, 0, 0, 0);
          this.owner.collectionButton.setBackgroundResource(R.drawable.showbook_bg_selected);
        }
        if (this.owner.bookInfo != null)
        {
          String author = this.owner.bookInfo.optString("AuthorName");
          // optInt yields 0 when the key is missing, and negative ids are clamped to 0 below.
          int lastChapterId = this.owner.bookInfo.optInt("LastChapterId");
          String lastReadChapter = this.owner.bookInfo.optString("LastReadChapter");
          if (this.owner.bookId > 0)
          {
            if (author == null) {
              author = "";
            }
            if (lastChapterId <= 0) {
              lastChapterId = 0;
            }
            String chapter = lastReadChapter == null ? "" : lastReadChapter;
            // loginUser is refreshed only from a non-empty stored token; otherwise the earlier
            // user and userId stay.
            String token = SettingsStore.getString(this.owner.activity.getDataAccess(), "SettingUserToken", "");
            if ((token != null) && (token.length() != 0))
              this.owner.loginUser = UserInfo.parse(token);
            if (this.owner.loginUser != null)
              this.owner.userId = this.owner.loginUser.userId;
            SettingsStore2 settings = this.owner.activity.getDataAccess();
            int bookId = this.owner.bookId;
            String bookName = this.owner.bookNameView.getText().toString();
            long userId = this.owner.userId;
            BookItem bookItem = new BookItem();
            bookItem.bookId = bookId;
            bookItem.bookName = bookName;
            bookItem.bookType = "qd";
            bookItem.status = 1;
            bookItem.progress = -1;
            bookItem.categoryId = 1;
            // The file name joins userId and bookId as text, so userId 42 and bookId 1001 give
            // 421001.qd.
            bookItem.filePath = (String.valueOf(userId) + bookId + ".qd");
            bookItem.userId = userId;
            bookItem.author = author;
            bookItem.lastChapterId = lastChapterId;
            bookItem.lastReadChapter = chapter;
            settings.saveBook(bookItem);
            // Reloading the saved record lets the click listener open the book instead of adding
            // it again.
            this.owner.readingRecord = this.owner.activity.getDataAccess().getBook(this.owner.bookId, this.owner.userId);
            if (download)
            {
              // In this handler a download starts only for adds requested with arg2 of 1, and only
              // after the record is saved.
              this.owner.activity.startDownload(this.owner.bookId);
              this.owner.loaded = true;
              if (this.owner.downloadButton != null)
                this.owner.downloadButton.setText("下载本书");
              if (this.owner.addToShelfButton != null)
                this.owner.addToShelfButton.setText("打开阅读");
            }
          }
        }
        break;
      }
      if (this.owner.activity.toastHelper != null) {
        this.owner.activity.toastHelper.show(this.owner.activity, "加入云读书架失败，您的书架藏书已满", Toast.LENGTH_SHORT);
      }
      break;
    }
    default:
      break;
    }
  }
}
