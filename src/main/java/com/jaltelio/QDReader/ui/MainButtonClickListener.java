/*
 * Handles clicks on the main screen's five buttons, telling them apart by view id. Four buttons
 * set activity.mainScreen and call switchScreen; only screens 0 and 2 are also saved to
 * SettingMainScreen, and the others send a tracking event. The fourth button clears its badges and
 * opens MoreActivity without changing the screen.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.jaltelio.QDReader_C2162767.R;

/**
 * 主界面按钮点击监听器.
 *
 * <p>为主界面的五个按钮设置统一的点击响应逻辑。
 */
final class MainButtonClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainButtonClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.main_btn1) {
            // Saved as a string; screens 4 and 3 are never saved, so the stored value keeps the
            // last choice of 0 or 2.
            this.activity.mainScreen = 0;
            SettingsStore.putString(this.activity.getDataAccess(), "SettingMainScreen", String.valueOf(this.activity.mainScreen));

            // The list is refreshed before switchScreen, so the shelf shows current data when it
            // appears.
            if (this.activity.bookshelfView != null) {
                this.activity.bookshelfView.refreshList();
            }

            this.activity.switchScreen();

        } else if (view.getId() == R.id.main_btn2) {
            this.activity.mainScreen = 4;
            this.activity.switchScreen();
            this.activity.trackEvent("", "", "", "GetUserCenter", "", this.activity.application.deviceId);

        } else if (view.getId() == R.id.main_btn3) {
            this.activity.mainScreen = 2;
            SettingsStore.putString(this.activity.getDataAccess(), "SettingMainScreen", String.valueOf(this.activity.mainScreen));
            this.activity.switchScreen();
            this.activity.trackEvent("", "", "", "GetRecommendList", "", this.activity.application.deviceId);

        } else if (view.getId() == R.id.main_btn4) {
            // The red point is hidden on every tap; the new icon is hidden only while
            // newIconSetting is "0".
            this.activity.redPointIcon.setVisibility(View.GONE);
            if (this.activity.newIconSetting.equalsIgnoreCase("0")) {
                // newIconSetting itself is not changed here, so later taps write "1" again while
                // the field is still "0".
                SettingsStore.putString(this.activity.getDataAccess(), "SettingNewIcon8", "1");
                this.activity.newIconView.setVisibility(View.GONE);
            }

            // Opens MoreActivity; mainScreen and the current screen stay the same.
            final Intent intent = new Intent();
            intent.setClass(this.activity, MoreActivity.class);
            this.activity.startActivity(intent);

        } else if (view.getId() == R.id.main_btn5) {
            this.activity.mainScreen = 3;
            this.activity.switchScreen();
            this.activity.trackEvent("", "", "", "GetSearch", "", this.activity.application.deviceId);
        }
    }
}
