/*
 * A single listener serves every clickable view of the user-centre profile and branches on the
 * clicked view's id. Branches that switch pages set profile.selectedIndex before calling the
 * profile's show or load method, then record an analytics event with the application source. The
 * redeem branch builds a dialog whose button listeners receive this listener rather than the
 * profile.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader_C2162767.R;

final class ProfileClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Static accessor that returns the profile to code holding only this listener, such as the
     * dialog button listeners created in onClick.
     */
    static BookStore_UserCenter_Profile getProfile(ProfileClickListener listener)
    {
        return listener.profile;
    }

    ProfileClickListener(BookStore_UserCenter_Profile bookstore_usercenter_profile)
    {
        profile = bookstore_usercenter_profile;
    }

    public final void onClick(View view)
    {
        // The ids are tested in order and the first match wins; an id that is not listed has no
        // effect. The logout and login ids both call requireLogin.
        if(view.getId() == R.id.bookstore_usercenter_charge)
        {
            Intent intent = new Intent(profile.activity, ChargeMainActivity.class);
            intent.putExtra("Source", "UserCenter");
            profile.activity.startActivity(intent);
        } else
        if(view.getId() == R.id.bookstore_usercenter_img)
            profile.showBottomPopup();
        else
        if(view.getId() == R.id.bookstore_usercenter_logout)
            profile.activity.requireLogin();
        else
        if(view.getId() == R.id.upgrade)
        {
            profile.showTopPopup();
            profile.activity.trackEvent("FindViewGallery", "upgrade", "", "", "", profile.activity.application.source);
        } else
        if(view.getId() == R.id.bookstore_usercenter_profile_bookcase)
        {
            // Writes "0" under this setting key before the page switch. selectedIndex is set
            // before showRechargeView is called, so any read of it during that call sees 2.
            SettingsStore.putString(profile.activity.getDataAccess(), "SettingAutoSyncBookCaseLastTime-1", "0");
            // The web bookcase is shown here in the user centre, as the logs are (Back returns).
            profile.selectedIndex = 2;
            profile.showRechargeView();
        } else
        if(view.getId() == R.id.bookstore_usercenter_chargelog)
        {
            // The charge log uses index 0 and the consume history index 1, each assigned before
            // its loading call runs.
            profile.selectedIndex = 0;
            profile.loadUserInfo();
            profile.activity.trackEvent("GetUserCenter", "", "", "", "GetChargeList", profile.activity.application.source);
        } else
        if(view.getId() == R.id.bookstore_usercenter_history)
        {
            profile.selectedIndex = 1;
            profile.runProfileTask();
            profile.activity.trackEvent("GetUserCenter", "", "", "", "GetConsumeLog", profile.activity.application.source);
        } else
        if(view.getId() == R.id.read_card_layout)
        {
            // Builds a one-row table around a new EditText stored on the profile, so the field
            // stays reachable after onClick returns. Each click replaces the stored field. Padding
            // is 10 px at left and right, gravity 1 is CENTER_HORIZONTAL, and the row's params -1,
            // -2 mean full width and wrapped height.
            TableLayout tablelayout = new TableLayout(profile.getContext());
            tablelayout.setStretchAllColumns(true);
            tablelayout.setPadding(10, 0, 10, 0);
            TableRow tablerow = new TableRow(profile.getContext());
            tablerow.setGravity(1);
            BookStore_UserCenter_Profile.setInputText(profile, new EditText(profile.getContext()));
            BookStore_UserCenter_Profile.getInputText(profile).setHint("\u8F93\u5165\u70B9\u5361\u7684\u5151\u6362\u7801\u7F16\u53F7");
            tablerow.addView(BookStore_UserCenter_Profile.getInputText(profile));
            tablelayout.addView(tablerow, new android.widget.TableLayout.LayoutParams(-1, -2));
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(profile.getContext());
            builder.setTitle("\u70B9\u5361\u5151\u6362\u7801\u7F16\u53F7");
            builder.setView(tablelayout);
            builder.setPositiveButton("\u786E\u5B9A", new ConfirmRedeemListener(this));
            builder.setNegativeButton("\u53D6\u6D88", new CancelDialogListener(this));
            // Back and outside touches cannot close the dialog, so it ends only through its two
            // buttons.
            builder.setCancelable(false);
            builder.show();
        } else
        if(view.getId() == R.id.login)
            profile.activity.requireLogin();
        else
        if(view.getId() == R.id.bookstore_gexingtuijian)
        {
            // The two tabs mirror each other: the active tab is disabled so it cannot be clicked
            // again and is drawn black (0xff000000), while the other is enabled and gray
            // (0xff444444). Scan mode 0 pairs with this tab and mode 1 with the history tab.
            profile.personalityView.setEnabled(false);
            profile.readHistoryView.setEnabled(true);
            profile.personalityView.setTextColor(0xff000000);
            profile.readHistoryView.setTextColor(0xff444444);
            profile.host.setScanMode(0);
        } else
        if(view.getId() == R.id.usercenter_read_history)
        {
            profile.personalityView.setEnabled(true);
            profile.readHistoryView.setEnabled(false);
            profile.personalityView.setTextColor(0xff444444);
            profile.readHistoryView.setTextColor(0xff000000);
            profile.host.setScanMode(1);
        }
    }

    final BookStore_UserCenter_Profile profile;
}
