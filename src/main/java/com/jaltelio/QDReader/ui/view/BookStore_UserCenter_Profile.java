/*
 * Shows a signed-in user's profile panel inside a UserCenterView host. The constructor inflates
 * the layout, looks up every child view, points them all at one shared click listener, and shows
 * the layout's first child while hiding the second. refreshUserInfo later fills those views from
 * the userInfo JSON, switches to the second child and rebuilds the extra-button rows. Other
 * methods push log or bookcase views into the host, start background tasks, open a book, or show a
 * top or bottom PopupWindow. The field popupWindow tracks the current popup so that a touch on the
 * layout or dismissPopup can close it.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.network.BookDataLoader;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.view.BookStoreView;
import com.jaltelio.QDReader.ui.v3.view.DownLoadAppView;
import com.jaltelio.QDReader.ui.v3.view.UserCenterView;
import com.jaltelio.QDReader.ui.TopPopupView;
import com.jaltelio.QDReader.util.ExtraButtonHelper;
import com.jaltelio.QDReader.util.DateUtil;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStore_UserCenter_Profile extends LinearLayout
{
  private EditText inputText;
  /**
   * Set by refreshUserInfo from the stored setting "SettingBookStoreNoImage", and only while
   * userInfo is non-null.
   */
  boolean noImage;
  BaseApplication app;
  private BookDataLoader imageLoader;
  LayoutInflater inflater;
  LinearLayout rootView;
  ImageView avatarView;
  TextView nicknameView;
  TextView balanceView;
  TextView mobileChargeView;
  TextView chargeView;
  Button logoutButton;
  Button upgradeButton;
  TextView bookcaseView;
  TextView chargeLogView;
  TextView historyView;
  TextView readHistoryView;
  ImageView levelView;
  Gallery galleryView;
  TextView monthVoteView;
  TextView mainTicketView;
  TextView girlTicketView;
  TextView literatureTicketView;
  LinearLayout superButtonContainer;
  DownLoadAppView downloadView;
  BookStoreView presenter;
  UserCenterView host;
  String headImage;
  /**
   * Holds the last popup created by showTopPopup or showBottomPopup; onTouchEvent closes it and
   * resets it to null, while dismissPopup closes it but keeps the reference.
   */
  PopupWindow popupWindow;
  JSONArray galleryArray;
  GalleryAdapter galleryAdapter;
  TextView personalityView;
  ExtraButtonHelper superButtonBinder;
  public boolean showAd = true;
  public int selectedIndex = -1;
  ImageLoader adLoader;
  BaseActivity activity;
  /**
   * Handler bound to this view, created when the object is constructed.
   */
  Handler handler = new ProfileHandler(this);
  /**
   * Account data as a JSON object; while it is null, refreshUserInfo and refreshSuperButtons
   * change nothing.
   */
  public JSONObject userInfo;
  // Redeem code typed in the read-card dialog, sent by ExchangeDuShuQuanRunnable.
  String actionCode;
  /**
   * A single listener instance is shared by every clickable view wired in the constructor.
   */
  View.OnClickListener clickListener = new ProfileClickListener(this);

  /**
   * Static access to the private image loader, for code that holds a profile reference rather than
   * this.
   */
  static BookDataLoader getImageLoader(BookStore_UserCenter_Profile profile)
  {
    return profile.imageLoader;
  }

  /**
   * Static access to the private inputText field; it stays null until setInputText is called.
   */
  static EditText getInputText(BookStore_UserCenter_Profile profile)
  {
    return profile.inputText;
  }

  /**
   * Rebuilds the container from "SuperButtonList", an array of rows in which each row is an array
   * of items. For [[a,b],[c]] the result is two rows, and a and b share the first row's width
   * equally. An item with both ImageUrl and Text becomes a black, centred TextView. An item with
   * only Text becomes a white-text Button. An item without Text is skipped. If the key is missing,
   * the container is hidden.
   */
  private void refreshSuperButtons() { if (this.userInfo != null) {
      if (this.userInfo.has("SuperButtonList"))
      {
        this.superButtonContainer.setVisibility(View.VISIBLE);
        // Clearing the old rows first keeps repeated refreshes from stacking duplicate rows.
        this.superButtonContainer.removeAllViews();

        JSONArray rows = this.userInfo.optJSONArray("SuperButtonList");

        // The binder is created once and reused by later refreshes.
        if (this.superButtonBinder == null) {
          this.superButtonBinder = new ExtraButtonHelper(this.activity);
        }

        if (rows != null) {
          for (int i = 0; i < rows.length(); i++) {
            LinearLayout row = new LinearLayout(this.activity);

            // Full width, wrapped height, weight 1 (MATCH_PARENT, WRAP_CONTENT).
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);

            // Puts a 10dp gap above each row, converted to pixels by the activity.
            rowParams.setMargins(0, this.activity.dpToPx(10.0F), 0, 0);
            this.superButtonContainer.addView(row, rowParams);

            // 0 is horizontal orientation, so a row's items sit side by side.
            row.setOrientation(0);

            // A single params object with weight 1 is shared by every item in the row, so the
            // items split the width evenly.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);

            JSONArray rowItems = rows.optJSONArray(i);

            for (int j = 0; j < rowItems.length(); j++) {
              JSONObject item = rowItems.optJSONObject(j);
              if ((item.has("ImageUrl")) && (item.has("Text"))) {
                TextView textView = new TextView(this.activity);

                row.addView(textView, itemParams);

                this.superButtonBinder.bindView(textView, item, null);
                // -16777216 is opaque black (0xFF000000).
                textView.setTextColor(-16777216);
                textView.setGravity(17);
              }
              else if (item.has("Text")) {
                Button button = new Button(this.activity);

                button.setBackgroundResource(R.drawable.v3_usercenter_btn1_xml);
                row.addView(button, itemParams);

                this.superButtonBinder.bindView(button, item, null);
                // -1 is opaque white.
                button.setTextColor(-1);
              }
            }
          }
        }
      } else {
        this.superButtonContainer.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The adapter is built and attached only on the first call, and later calls do nothing. The
   * preselection of index 2 runs only when the array has at least three entries, so that index
   * exists.
   */
  static void initGallery(BookStore_UserCenter_Profile profile)
  {
    if (profile.galleryAdapter == null)
    {
      profile.galleryAdapter = new GalleryAdapter(profile, (byte) 0);

      profile.galleryView.setAdapter(profile.galleryAdapter);
      if ((profile.galleryArray != null) && (profile.galleryArray.length() > 2)) {
        profile.galleryView.setSelection(2);
      }
    }
  }

  /**
   * Fills the profile views from userInfo. getString and getInt throw when a key is missing. The
   * catch then skips every later step, including refreshSuperButtons. The four ticket counts check
   * has() first and show 0 when absent. The no-image setting is read after the try block, so it is
   * updated even if filling the views failed.
   */
  static void refreshUserInfo(BookStore_UserCenter_Profile profile)
  {
    if (profile.userInfo != null) {
      try {
        // hide the first panel and show the profile panel
        profile.rootView.getChildAt(0).setVisibility(View.GONE);
        profile.rootView.getChildAt(1).setVisibility(View.VISIBLE);

        // The nickname goes through DateUtil.ellipsize with a limit of 9 before it is shown.
        profile.nicknameView.setText(DateUtil.ellipsize(profile.userInfo.getString("NickName"), 9));

        profile.balanceView.setText("\u8d77\u70b9\u5e01:" + profile.userInfo.getString("Balance"));

        String headImageUrl = profile.userInfo.getString("HeadImage");
        // the default avatar path is replaced by a full image URL
        if ((headImageUrl != null) && (headImageUrl.equals("/Images/head100x100.gif"))) {
          profile.imageLoader.loadImage("http://me.reader.example/Images/UserImages/100x100/1.jpg", profile.avatarView);
        } else {
          profile.imageLoader.loadImage(headImageUrl, profile.avatarView);
        }

        // The mobile-charge line is shown only on the market channel, and then MobileCharge must
        // be present or getInt throws.
        if (profile.app.isMarketChannel()) {
          profile.mobileChargeView.setVisibility(View.VISIBLE);
          profile.mobileChargeView.setText("\u79fb\u52a8\u5e01:" + profile.userInfo.getInt("MobileCharge"));
        } else {
          profile.mobileChargeView.setVisibility(View.GONE);
        }

        if (profile.userInfo.has("MonthTicket")) {
          profile.monthVoteView.setText("\u6708\u7968\u6570:" + profile.userInfo.getInt("MonthTicket"));
        } else {
          profile.monthVoteView.setText("\u6708\u7968\u6570:0");
        }

        if (profile.userInfo.has("ticketAvailableMain")) {
          profile.mainTicketView.setText("\u4e3b\u7ad9\u63a8\u8350\u7968:" + profile.userInfo.getInt("ticketAvailableMain"));
        } else {
          profile.mainTicketView.setText("\u4e3b\u7ad9\u63a8\u8350\u7968:0");
        }

        if (profile.userInfo.has("ticketAvallableMM")) {
          profile.girlTicketView.setText("\u5973\u751f\u63a8\u8350\u7968:" + profile.userInfo.getInt("ticketAvallableMM"));
        } else {
          profile.girlTicketView.setText("\u5973\u751f\u63a8\u8350\u7968:0");
        }

        if (profile.userInfo.has("ticketAvallableWX")) {
          profile.literatureTicketView.setText("\u6587\u5b66\u63a8\u8350\u7968:" + profile.userInfo.getInt("ticketAvallableWX"));
        } else {
          profile.literatureTicketView.setText("\u6587\u5b66\u63a8\u8350\u7968:0");
        }

        // Maps UserType to a level badge: 1 gives user_level_5 and hides the upgrade button; 2, 4,
        // 3 and 0 give levels 4, 3, 2 and 1 and show it. Any other value leaves the badge image
        // and the button as they were.
        if (profile.userInfo.getInt("UserType") == 1) {
          profile.levelView.setVisibility(View.VISIBLE);
          profile.levelView.setImageResource(R.drawable.user_level_5);
          profile.upgradeButton.setVisibility(View.GONE);
        }
        else if (profile.userInfo.getInt("UserType") == 2) {
          profile.levelView.setVisibility(View.VISIBLE);
          profile.levelView.setImageResource(R.drawable.user_level_4);
          profile.upgradeButton.setVisibility(View.VISIBLE);
        }
        else if (profile.userInfo.getInt("UserType") == 4) {
          profile.levelView.setVisibility(View.VISIBLE);
          profile.levelView.setImageResource(R.drawable.user_level_3);
          profile.upgradeButton.setVisibility(View.VISIBLE);
        }
        else if (profile.userInfo.getInt("UserType") == 3) {
          profile.levelView.setVisibility(View.VISIBLE);
          profile.levelView.setImageResource(R.drawable.user_level_2);
          profile.upgradeButton.setVisibility(View.VISIBLE);
        }
        else if (profile.userInfo.getInt("UserType") == 0) {
          profile.levelView.setVisibility(View.VISIBLE);
          profile.levelView.setImageResource(R.drawable.user_level_1);
          profile.upgradeButton.setVisibility(View.VISIBLE);
        }

        // The badge is made visible whatever the user type, even when no branch above matched.
        profile.levelView.setVisibility(View.VISIBLE);
        profile.refreshSuperButtons();
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      // "1" in any letter case turns no-image mode on; a missing setting falls back to "0", which
      // turns it off.
      if (SettingsStore.getSetting(profile.activity.getDataAccess(), "SettingBookStoreNoImage", "0").equalsIgnoreCase("1")) {
        profile.noImage = true;
      } else {
        profile.noImage = false;
      }
    }
  }

  /**
   * Stores the EditText the caller supplies; getInputText returns it later.
   */
  static void setInputText(BookStore_UserCenter_Profile profile, EditText editText)
  {
    profile.inputText = editText;
  }

  /**
   * Each call builds a new BookCaseView and shows it in the user centre, as the logs are shown.
   */
  public final void showRechargeView()
  {
    BaseActivity baseActivity = this.activity;
    // presenter is the BookStoreView made in the constructor, separate from the host
    // UserCenterView.
    BookStoreView storeView = this.presenter;

    BookCaseView bookCaseView = new BookCaseView(baseActivity, storeView);

    this.host.showCustomView(bookCaseView);
    this.presenter.showNextPage();
  }

  /**
   * The context must be a BaseActivity, or the cast below throws ClassCastException. The
   * application is likewise cast to BaseApplication.
   */
  public BookStore_UserCenter_Profile(Context context, UserCenterView userCenterView)
  {
    super(context);

    this.activity = ((BaseActivity)context);
    this.host = userCenterView;

    this.presenter = new BookStoreView(this.activity);
    this.app = ((BaseApplication)this.activity.getApplication());
    this.imageLoader = new BookDataLoader(this.activity);

    this.inflater = LayoutInflater.from(this.activity);
    // The layout is inflated without a parent and then added with MATCH_PARENT width and height,
    // so it fills this LinearLayout.
    this.rootView = ((LinearLayout)this.inflater.inflate(R.layout.bookstore_usercenter_profile, null));
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);

    addView(this.rootView, layoutParams);
    this.downloadView = ((DownLoadAppView)this.rootView.findViewById(R.id.down_load_view));

    this.avatarView = ((ImageView)this.rootView.findViewById(R.id.bookstore_usercenter_img));

    this.nicknameView = ((TextView)this.rootView.findViewById(R.id.bookstore_usercenter_nickname));

    this.balanceView = ((TextView)this.rootView.findViewById(R.id.bookstore_usercenter_balance));

    this.mobileChargeView = ((TextView)this.rootView.findViewById(R.id.bookstore_usercenter_mobilecharge));

    this.chargeView = ((TextView)this.rootView.findViewById(R.id.bookstore_usercenter_charge));

    this.logoutButton = ((Button)this.rootView.findViewById(R.id.bookstore_usercenter_logout));

    this.upgradeButton = ((Button)this.rootView.findViewById(R.id.upgrade));

    this.bookcaseView = ((TextView)this.rootView.findViewById(R.id.bookstore_usercenter_profile_bookcase));

    this.chargeLogView = ((TextView)this.rootView.findViewById(R.id.bookstore_usercenter_chargelog));

    this.historyView = ((TextView)this.rootView.findViewById(R.id.bookstore_usercenter_history));

    this.galleryView = ((Gallery)this.rootView.findViewById(R.id.gallery));

    this.monthVoteView = ((TextView)this.rootView.findViewById(R.id.bookstore_usercenter_monthvote));

    this.levelView = ((ImageView)this.rootView.findViewById(R.id.bookstore_usercenter_level));

    this.mainTicketView = ((TextView)this.rootView.findViewById(R.id.main_ticket));

    this.girlTicketView = ((TextView)this.rootView.findViewById(R.id.girl_ticket));

    this.literatureTicketView = ((TextView)this.rootView.findViewById(R.id.literature_ticket));

    this.superButtonContainer = ((LinearLayout)this.rootView.findViewById(R.id.bookstore_usercenter_container));

    this.readHistoryView = ((TextView)this.rootView.findViewById(R.id.usercenter_read_history));

    this.personalityView = ((TextView)this.rootView.findViewById(R.id.bookstore_gexingtuijian));

    // The badge, gallery and second child stay hidden until refreshUserInfo or gallery setup
    // reveals them.
    this.levelView.setVisibility(View.GONE);
    this.chargeView.setOnClickListener(this.clickListener);
    this.logoutButton.setOnClickListener(this.clickListener);
    this.avatarView.setOnClickListener(this.clickListener);
    this.upgradeButton.setOnClickListener(this.clickListener);
    this.bookcaseView.setOnClickListener(this.clickListener);
    this.chargeLogView.setOnClickListener(this.clickListener);
    this.historyView.setOnClickListener(this.clickListener);
    this.personalityView.setOnClickListener(this.clickListener);
    this.readHistoryView.setOnClickListener(this.clickListener);
    this.galleryView.setOnItemClickListener(new BookItemClickListener4(this));
    this.galleryView.setVisibility(View.GONE);
    this.rootView.getChildAt(0).setVisibility(View.VISIBLE);
    this.rootView.getChildAt(1).setVisibility(View.GONE);
  }

  /**
   * Shows a new ConsumeLogView in the host, advances the presenter's page, and only then starts
   * the view's load.
   */
  public final void runProfileTask() {
    ConsumeLogView consumeLogView = new ConsumeLogView(this.activity, this.host);

    this.host.showCustomView(consumeLogView);
    this.presenter.showNextPage();
    consumeLogView.load();
  }

  /**
   * Any exception thrown while dismissing is swallowed, and popupWindow keeps pointing at the
   * dismissed window.
   */
  public final void dismissPopup() {
    try {
      if (this.popupWindow != null)
        this.popupWindow.dismiss();
    }
    catch (Exception e) {
    }
  }

  /**
   * Shows a new ChargeLogView in the host. If the view has no ApiClient, one is created from its
   * activity before ChargeLogLoader is submitted, so the loader runs with a client.
   */
  public final void loadUserInfo() { ChargeLogView chargeLogView = new ChargeLogView(this.activity, this.host);

    this.host.showCustomView(chargeLogView);

    if (chargeLogView.apiClient == null) {
      chargeLogView.apiClient = new com.jaltelio.QDReader.network.ApiClient(chargeLogView.activity);
    }
    chargeLogView.activity.submitTask(new ChargeLogLoader(chargeLogView));
  }

  public final void showTopPopup()
  {
    // Nothing is shown once the activity is finishing.
    if (!this.activity.isFinishing()) {
      TopPopupView topPopupView = new TopPopupView(this.activity, this);

      int displayHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
      int displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
      // The popup is first sized to the display, then set to MATCH_PARENT in both directions so it
      // covers the window.
      PopupWindow popup = new PopupWindow(topPopupView, displayWidth, displayHeight);

      popup.setWidth(-1);
      popup.setHeight(-1);

      // Focusable lets the popup receive key and touch input ahead of the views behind it.
      popup.setFocusable(true);

      popup.setBackgroundDrawable(new BitmapDrawable());

      popup.setOutsideTouchable(false);

      // TopPopupTouchListener receives both this view and the popup, so it can act on the window
      // it intercepts touches for.
      popup.setTouchInterceptor(new TopPopupTouchListener(this, popup));

      this.popupWindow = popup;

      this.popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);

      // 48 is Gravity.TOP, which anchors the popup to the top edge of this view's window.
      this.popupWindow.showAtLocation(this, 48, 0, 0);

      this.popupWindow.update();
    }
  }

  public final void showBottomPopup() {
    if (!this.activity.isFinishing()) {
      BottomPopupView bottomPopupView = new BottomPopupView(this.activity, this);

      int displayHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
      int displayWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
      PopupWindow popup = new PopupWindow(bottomPopupView, displayWidth, displayHeight);

      popup.setWidth(-1);
      // Full width but wrapped height, so only the content's height is covered at the bottom.
      popup.setHeight(-2);

      // 16 is SOFT_INPUT_ADJUST_RESIZE, which resizes the popup when the on-screen keyboard opens.
      popup.setSoftInputMode(16);

      popup.setFocusable(true);

      popup.setBackgroundDrawable(new BitmapDrawable());

      popup.setOutsideTouchable(false);

      popup.setTouchInterceptor(new BottomPopupTouchListener(this, popup));

      this.popupWindow = popup;

      this.popupWindow.setAnimationStyle(R.style.PopupAnimationAlpha);

      // 80 is Gravity.BOTTOM.
      this.popupWindow.showAtLocation(this, 80, 0, 0);

      this.popupWindow.update();
    }
  }

  /**
   * The ImageLoader is created once. Each call, though, submits a new ProfileInfoRunnable, looks
   * up the ad view again, tags it with the "usercenter" position mark and loads an ad.
   */
  public final void initAd() {
    if (this.adLoader == null) {
      this.adLoader = new ImageLoader(this.activity);
    }
    this.activity.submitTask(new ProfileInfoRunnable(this));

    AdView adView = (AdView)this.rootView.findViewById(R.id.bookstore_usercenter_ad);

    adView.setPositionMark("usercenter");
    adView.loadAd();
  }

  /**
   * Opens ShowBookActivity with the book id passed as the int extra "QDBookId".
   */
  public final void openBook(int bookId)
  {
    Intent intent = new Intent();
    intent.putExtra("QDBookId", bookId);
    BaseActivity baseActivity = this.activity;

    intent.setClass(baseActivity, ShowBookActivity.class);

    this.activity.startActivity(intent);
  }

  /**
   * Any touch reaching this layout while a popup is showing closes the popup and clears the field.
   * The event then continues to the default LinearLayout handling.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
      this.popupWindow.dismiss();
      this.popupWindow = null;
    }
    return super.onTouchEvent(event);
  }
}
