/*
 * Click handler for the user screen. Back finishes the activity, edit flips the editing flag and
 * refreshes the user list so it reflects the new mode, and the user button shows user info. Other
 * ids do nothing.
 */
package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class UserClickListener implements View.OnClickListener {
    UserClickListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            activity.finish();
        } else if (view.getId() == R.id.btnEdit) {
            activity.editing = !activity.editing;
            activity.refreshUserList();
        } else if (view.getId() == R.id.user_btn) {
            activity.showUserInfo();
        }
    }

    final UserActivity activity;
}
