/*
 * Builds the user-center screen: a title layout whose user container holds either the scan-record
 * list, with the profile view as its header, when logged in, or a freshly inflated sign-in prompt
 * otherwise. refreshAll recomputes the login state and reloads the profile ad and the records.
 * setScanMode switches the record list between its two loading paths. The back key first leaves a
 * selected profile item for the logged-in view, and asks the activity to confirm exit only when
 * nothing is selected. The context passed in must be a MainActivity, or the constructor's cast
 * throws.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.MainActivity;
import com.jaltelio.QDReader.ui.view.BookStore_UserCenter_Profile;
import com.jaltelio.QDReader_C2162767.R;

public final class UserCenterView extends LinearLayout {
    MainActivity activity;
    LayoutInflater inflater;
    RelativeLayout titleBar;
    ImageView levelIcon;

    public LinearLayout titleLayout;
    public ScanRecordView scanRecordView;
    Handler handler = new ProgressTextHandler(this);
    public BookStore_UserCenter_Profile profileView;

    LinearLayout userContainer;
    Button recommendButton;

    public UserCenterView(Context context) {
        super(context);
        activity = (MainActivity) context;
        this.scanRecordView = new ScanRecordView(activity);
        this.profileView = new BookStore_UserCenter_Profile(activity, this);
        this.scanRecordView.stopLoading();
        this.scanRecordView.addHeader(this.profileView);
        inflater = LayoutInflater.from(activity);
        // Both -1 values are MATCH_PARENT, so the title layout fills this view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        titleLayout = (LinearLayout) inflater.inflate(R.layout.user_center_title, null);
        titleBar = (RelativeLayout) titleLayout.findViewById(R.id.title);
        recommendButton = (Button) titleLayout.findViewById(R.id.btnRecommend);
        userContainer = (LinearLayout) titleLayout.findViewById(R.id.user_container);
        addView(titleLayout, params);
        // Starts with the recommend button hidden, title children 0 and 1 shown and child 2
        // hidden; showLoginState later swaps children 1 and 2.
        recommendButton.setVisibility(View.GONE);
        titleLayout.getChildAt(0).setVisibility(View.VISIBLE);
        titleLayout.getChildAt(1).setVisibility(View.VISIBLE);
        titleLayout.getChildAt(2).setVisibility(View.GONE);
        recommendButton.setOnClickListener(new ChapterEditClickListener(this));
    }

    public final void updateRecommendVisibility() {
        // The recommend button is visible only while MainActivity reports a logged-in user.
        if (MainActivity.isLoggedIn())
            recommendButton.setVisibility(View.VISIBLE);
        else
            recommendButton.setVisibility(View.GONE);
    }

    public final void refreshAll() {
        showLoginState(MainActivity.isLoggedIn());
        profileView.initAd();
        scanRecordView.loadData();
    }

    public final void setScanMode(int mode) {
        if (scanRecordView != null) {
            // pageIndex 0 reloads through loadData; any other value loads through loadRecords. A
            // null scanRecordView makes this a no-op.
            scanRecordView.pageIndex = mode;
            if (scanRecordView.pageIndex == 0)
                scanRecordView.loadData();
            else
                scanRecordView.loadRecords();
        }
    }

    public final void showCustomView(View view) {
        // The given view replaces whatever the container held and fills it; the hidden title bar
        // is not shown again by showLoginState.
        titleBar.setVisibility(View.GONE);
        userContainer.removeAllViews();
        userContainer.addView(view, -1, -1);
    }

    public final void showLoginState(boolean loggedIn) {
        // Both branches show title child 0, hide child 1 and show child 2; they differ only in
        // what fills the container.
        if (loggedIn) {
            userContainer.removeAllViews();
            titleLayout.getChildAt(0).setVisibility(View.VISIBLE);
            titleLayout.getChildAt(1).setVisibility(View.GONE);
            titleLayout.getChildAt(2).setVisibility(View.VISIBLE);
            userContainer.addView(scanRecordView, -1, -1);
        } else {
            userContainer.removeAllViews();
            titleLayout.getChildAt(0).setVisibility(View.VISIBLE);
            titleLayout.getChildAt(1).setVisibility(View.GONE);
            titleLayout.getChildAt(2).setVisibility(View.VISIBLE);
            // A new sign-in layout is inflated on every logged-out call, with the nickname set to
            // a not-signed-in message and the logout button relabelled to act as the login button.
            inflater = LayoutInflater.from(activity);
            LinearLayout profileLayout = (LinearLayout) inflater.inflate(R.layout.bookstore_usercenter_profile, null);
            ((TextView) profileLayout.findViewById(R.id.bookstore_usercenter_nickname)).setText("尚未登录墨卷账户");
            Button loginButton = (Button) profileLayout.findViewById(R.id.bookstore_usercenter_logout);
            loginButton.setText("点击登录");
            levelIcon = (ImageView) profileLayout.findViewById(R.id.bookstore_usercenter_level);
            ((Button) profileLayout.findViewById(R.id.upgrade)).setVisibility(View.GONE);
            ((LinearLayout) profileLayout.findViewById(R.id.list_title)).setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the level icon's space, so the layout does not shift.
            levelIcon.setVisibility(View.INVISIBLE);
            TextView chargeText = (TextView) profileLayout.findViewById(R.id.bookstore_usercenter_charge);
            TextView bookcaseText = (TextView) profileLayout.findViewById(R.id.bookstore_usercenter_profile_bookcase);
            TextView chargeLogText = (TextView) profileLayout.findViewById(R.id.bookstore_usercenter_chargelog);
            TextView historyText = (TextView) profileLayout.findViewById(R.id.bookstore_usercenter_history);
            userContainer.addView(profileLayout, -1, -1);
            // One listener instance is shared by the charge, bookcase, charge-log and history
            // entries and the login button.
            UserCenterClickListener clickListener = new UserCenterClickListener(this);
            chargeText.setOnClickListener(clickListener);
            bookcaseText.setOnClickListener(clickListener);
            chargeLogText.setOnClickListener(clickListener);
            historyText.setOnClickListener(clickListener);
            loginButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no selected profile item (-1), Back asks the activity to confirm exit. Otherwise it
        // returns to the logged-in view and clears the selection. Other keys get the default
        // handling.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (profileView.selectedIndex == -1) {
                activity.confirmExit();
            } else {
                showLoginState(true);
                profileView.selectedIndex = -1;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * The body is empty; calling it only makes sure this class is loaded and initialized.
     */
    public static void preload() 
    {
      
    }
}
