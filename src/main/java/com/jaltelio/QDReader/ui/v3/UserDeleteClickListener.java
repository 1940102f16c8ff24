package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.model.UserInfo;

final class UserDeleteClickListener implements View.OnClickListener {
   final UserAdapter adapter;
   private final UserInfo user;

   UserDeleteClickListener(UserAdapter adapter, UserInfo user) {
      this.adapter = adapter;
      this.user = user;
   }

   /**
    * Deletes the stored user by userId, redraws the list, then confirms with a short toast (duration 0).
    */
   @Override
   public final void onClick(View view) {
      UserAdapter.getActivity(this.adapter).getDataAccess().deleteUser(this.user.userId);
      UserAdapter.getActivity(this.adapter).refreshUserList();
      UserAdapter.getActivity(this.adapter).toastHelper.show(UserAdapter.getActivity(this.adapter), "删除成功", Toast.LENGTH_SHORT);
   }
}
