/*
 * Builds a book-store filter screen with a top bar, an ad, a collapsible row of chosen conditions
 * and a container for one book list. Each condition is kept as an id for the query and a label for
 * display. loadBookList joins the ids into a query, shows the labels and swaps in a freshly loaded
 * BookStore_BookList. showFilterPopup puts the shared condition panel in a full-screen popup below
 * the top bar, and dismissFilterPopup closes it and reloads when the panel is resetting.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.util.DialogUtil;
import com.jaltelio.QDReader_C2162767.R;

public final class CategoryFilterView extends LinearLayout
{
  /**
   * Index-aligned with categoryIds: both hold 15 entries, and entry 0 of each pairs the first name
   * with id -1.
   */
  private String[] categoryNames = { "全部", "玄幻", "奇幻", "武侠", "仙侠", "都市", "女生", "历史", "军事", "游戏", "竞技", "科幻", "灵异", "同人", "文学" };
  private String[] categoryIds = { "-1", "21", "1", "2", "22", "4", "41", "5", "6", "7", "8", "9", "10", "12", "31" };
  LayoutInflater inflater;
  BaseActivity activity;
  MarqueeTextView categoryText;
  LinearLayout bookListContainer;
  LinearLayout filterTrigger;
  View conditionList;
  RelativeLayout rootLayout;
  Button toggleButton;
  LinearLayout topLayout;
  /**
   * Static, so one panel and one popup are shared by every instance. The panel is built on the
   * first showFilterPopup and built again when another view (a new filter screen) shows it.
   */
  public static BookStoreCategoryPopup filterPanel;
  public static PopupWindow filterPopup;
  public String categoryLabel;
  public String orderId;
  public String actionId;
  public String actionLabel;
  Rect anchorRect;
  public String orderLabel;
  public String channelId;
  public String sizeId;
  public String sizeLabel;
  public String updateId;
  public String updateLabel;
  public String vipId;
  public String vipLabel;
  public TextView filterLabel;
  public boolean filterApplied;
  public boolean tabOpened;
  AdView adView;

  public CategoryFilterView(Context context)
  {
    super(context);
    // Every condition starts at its default: channel, size, action and update ids are -1, orderId
    // is "6" and vipId is a composite value.
    this.categoryLabel = "不限";
    this.sizeLabel = "不限";
    this.sizeId = "-1";
    this.actionLabel = "默认";
    this.actionId = "-1";
    this.orderLabel = "默认";
    this.orderId = "6";
    this.updateLabel = "不限";
    this.updateId = "-1";
    this.vipLabel = "不限";
    this.vipId = "-1a-1a-1";
    this.channelId = "-1";
    this.anchorRect = new Rect();
    this.adView = null;
    this.filterApplied = false;
    this.tabOpened = false;
    this.activity = ((BaseActivity)context);
    this.inflater = LayoutInflater.from(this.activity);
    this.rootLayout = ((RelativeLayout)this.inflater.inflate(R.layout.bookstore_category, null));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
    addView(this.rootLayout, params);
    this.adView = ((AdView)this.rootLayout.findViewById(R.id.bookstore_category_ad));
    this.adView.setPositionMark("category");
    this.bookListContainer = ((LinearLayout)this.rootLayout.findViewById(R.id.bookstore_container));
    this.filterLabel = ((TextView)this.rootLayout.findViewById(R.id.bookstore_category_filter));
    this.categoryText = ((MarqueeTextView)this.rootLayout.findViewById(R.id.bookstore_category_text));
    this.toggleButton = ((Button)this.rootLayout.findViewById(R.id.bookstore_category_change));
    this.filterTrigger = ((LinearLayout)this.rootLayout.findViewById(R.id.screening_conditions));
    // The show/hide button folds the row of chosen conditions.
    this.conditionList = this.filterTrigger;
    this.topLayout = ((LinearLayout)this.rootLayout.findViewById(R.id.bookstore_category_top));
    this.filterLabel.setOnClickListener(new RefreshClickListener(this));
    this.filterTrigger.setOnClickListener(new RetryClickListener2(this));
    this.toggleButton.setOnClickListener(new ToggleClickListener2(this));
  }

  public final void refresh()
  {
    loadBookList();
  }

  public final void toggleConditionList()
  {
    // 0 is View.VISIBLE; any other state, GONE or INVISIBLE, is treated as hidden and made
    // visible.
    if (this.conditionList.getVisibility() == 0)
    {
      this.conditionList.setVisibility(View.GONE);
      this.toggleButton.setText("显示");
      return;
    }
    this.conditionList.setVisibility(View.VISIBLE);
    this.toggleButton.setText("隐藏");
  }

  public final void loadBookList()
  {
    this.filterApplied = true;
    StringBuffer query = new StringBuffer();
    // With the defaults the query reads
    // channel=-1&size=-1&action=-1&order=6&update=-1&vipBoutiqueSignstatus=-1a-1a-1&p=all.
    query.append("channel=" + this.channelId);
    query.append("&size=" + this.sizeId);
    query.append("&action=" + this.actionId);
    query.append("&order=" + this.orderId);
    query.append("&update=" + this.updateId);
    query.append("&vipBoutiqueSignstatus=" + this.vipId);
    query.append("&p=all");
    // Six labels are joined by slashes in a fixed order.
    this.categoryText.setText(this.categoryLabel + "/" + this.sizeLabel + "/" + this.actionLabel + "/" + this.orderLabel + "/" + this.updateLabel + "/" + this.vipLabel);
    String url = "http://api.reader.example/BookStoreAPI/GetBookStore.ashx?" + query.toString();
    // The old list is removed first, so the container holds only the list for the latest query;
    // that query also goes to setFilter, and as a full URL with PageIndex to setFooter.
    this.bookListContainer.removeAllViews();
    BookStore_BookList bookList = new BookStore_BookList(this.activity);
    bookList.setFilter("GetBookStore", query.toString());
    this.bookListContainer.addView(bookList);
    bookList.setFooter(url, "PageIndex");
    bookList.setAdPositionMark("searchfilterresult");
    // Loading starts after the list is attached, and the ad reloads with each new query.
    bookList.loadData();
    this.adView.loadAd();
  }

  public final void dismissFilterPopup()
  {
    // Nothing happens unless the popup exists and is showing; a resetting panel then triggers a
    // reload with the conditions now set on this view.
    if ((filterPopup != null) && (filterPopup.isShowing()))
    {
      DialogUtil.dismissPopup(filterPopup);
      this.filterLabel.setText("筛选");
      if (filterPanel.resetting)
        loadBookList();
    }
  }

  public final void showFilterPopup()
  {
    this.filterLabel.setText("收起");
    // The shared panel is reused only when it was built for this view; a panel made for another
    // instance is replaced by one bound to this view.
    if (filterPanel == null || filterPanel.searchParams != this)
      filterPanel = new BookStoreCategoryPopup(this.activity, this);
    filterPanel.refreshFilterStates();
    // Place the filter panel directly below the top bar
    this.topLayout.getGlobalVisibleRect(this.anchorRect);
    // The popup covers the whole display, and the panel's top margin equals the top bar's bottom
    // edge in screen pixels, so a bar ending at 180 px moves the panel 180 px down.
    filterPanel.layoutParams.setMargins(0, this.anchorRect.bottom, 0, 0);
    BookStoreCategoryPopup panel = filterPanel;
    int displayHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
    int displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
    // A new PopupWindow is made on each show and replaces the static one; touch and key handling
    // go to listeners bound to this view and this panel.
    filterPopup = new PopupWindow(panel, displayWidth, displayHeight);
    filterPopup.setFocusable(true);
    filterPopup.setBackgroundDrawable(new BitmapDrawable());
    filterPopup.setOutsideTouchable(false);
    filterPopup.setTouchInterceptor(new PopupTouchListener(this, panel));
    panel.setOnKeyListener(new FilterBackKeyListener(this, panel));
    PopupWindow popup = filterPopup;
    popup.setAnimationStyle(R.style.PopupAnimationAlpha);
    try
    {
      popup.dismiss();
      // 48 is Gravity.TOP, so with zero offsets the popup sits at the top of the window; a failure
      // to show is only logged, and the label keeps its collapse text.
      popup.showAtLocation(this, 48, 0, 0);
      popup.update();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
