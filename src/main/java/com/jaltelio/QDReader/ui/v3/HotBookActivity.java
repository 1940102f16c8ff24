/*
 * Displays a list of hot books fetched from a URL passed in the intent, and takes the title and
 * tracking source from extras as well. onCreate shows a loading view, hides the list and submits a
 * fetch for page 1. updateBookList later swaps the loading view for either the list or an empty
 * message, depending on bookItems. loadBooks submits further fetches, and tapping a book opens it
 * through openBook. The image loader and the no-image setting are prepared before the first fetch
 * is submitted.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONArray;

public class HotBookActivity extends BaseActivity
{
  HotBookAdapter adapter;
  JSONArray bookArray;
  ListView bookListView;
  JSONArray bookItems = new JSONArray();
  Button backButton;
  private View.OnClickListener backClickListener = new BackClickListener(this);
  private BookDataLoader dataManager;
  TextView emptyText;
  TextView footerNameText;
  Handler handler = new HotBookHandler(this);
  LinearLayout footerView;

  /**
   * Returns the data loader created in onCreate; it is null before onCreate runs.
   */
  static BookDataLoader getDataManager(HotBookActivity paramActivity)
  {
    return paramActivity.dataManager;
  }

  public final void openBook(int bookId)
  {
    // The open is logged with this screen's source and the book id, and then ShowBookActivity
    // starts with the id as the int extra QDBookId.
    trackEvent(this.source, "", "", "GetBook", String.valueOf(bookId), this.application.channel);
    Intent intent = new Intent();
    intent.putExtra("QDBookId", bookId);
    intent.setClass(this, ShowBookActivity.class);
    startActivity(intent);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getWindow().requestFeature(1);
    getWindow().setFlags(2048, 2048);
    setContentView(R.layout.hot_book_activity);
    this.dataManager = new BookDataLoader(this);
    this.inflater = LayoutInflater.from(this);
    this.url = getIntent().getStringExtra("URL");
    this.title = getIntent().getStringExtra("Title");
    this.source = getIntent().getStringExtra("Source");
    this.titleText = ((TextView)findViewById(R.id.title));
    this.emptyText = ((TextView)findViewById(R.id.txtEmpty));
    this.backButton = ((Button)findViewById(R.id.btnBack));
    this.bookListView = ((ListView)findViewById(R.id.lstBooklist));
    this.loadingView = ((LinearLayout)findViewById(R.id.bookstore_loading));
    this.footerView = ((LinearLayout)this.inflater.inflate(R.layout.bookstore_booklist_footer, null));
    // The footer is added before any adapter is set, and its click listener is attached at the end
    // of onCreate.
    this.bookListView.addFooterView(this.footerView);
    this.footerNameText = ((TextView)this.footerView.findViewById(R.id.bookstore_booklist_footer_name));
    this.titleText.setText(this.title);
    TextView loadingText = (TextView)this.loadingView.findViewById(R.id.current_action);
    // The loading message gains a second line from getRandomMingju.
    loadingText.setText(loadingText.getText() + "\n" + getRandomMingju());
    this.loadingView.setVisibility(View.VISIBLE);
    this.bookListView.setVisibility(View.GONE);
    // the first page is requested by appending its number to the URL
    String firstPageUrl = this.url + "1";
    if (this.loader == null)
      this.loader = new ImageLoader(this);
    // Images are turned off only when the stored setting equals "1", ignoring case; the default
    // "0" keeps them on.
    if (SettingsStore.getString(getDataAccess(), "SettingBookStoreNoImage", "0").equalsIgnoreCase("1"))
      this.noImage = true;
    else
      this.noImage = false;
    this.emptyText.setVisibility(View.GONE);
    submitTask(new FetchJsonTask(this, firstPageUrl));
    this.bookListView.setOnItemClickListener(new HotBookItemClickListener(this));
    this.footerView.setOnClickListener(new HotBookLoadMoreClickListener(this));
    this.backButton.setOnClickListener(this.backClickListener);
  }

  public final void loadBooks()
  {
    submitTask(new HotBookFetchTask(this));
  }

  /**
   * Starts at 1, matching the first page that onCreate requests itself.
   */
  int pageIndex = 1;
  LayoutInflater inflater;
  ImageLoader loader;
  LinearLayout loadingView;
  JSONArray newBookItems = new JSONArray();
  boolean noImage;
  String source;
  public String title;
  TextView titleText;

  public String url = null;

  public final void updateBookList()
  {
    if ((this.bookItems != null) && (this.bookItems.length() > 0))
    {
      if (this.loadingView != null)
        this.loadingView.setVisibility(View.GONE);
      this.bookListView.setVisibility(View.VISIBLE);
      // The adapter is created once, so later updates reuse it and only signal a data change.
      if (this.adapter == null)
      {
        this.adapter = new HotBookAdapter(this);
        this.bookListView.setAdapter(this.adapter);
      }
      this.adapter.notifyDataSetChanged();
      return;
    }
    // With no items, the empty message replaces the list and the loading view.
    if (this.loadingView != null)
      this.loadingView.setVisibility(View.GONE);
    this.bookListView.setVisibility(View.GONE);
    this.emptyText.setVisibility(View.VISIBLE);
  }
}
