/*
 * Shows the stored accounts in a list and lets the user add, switch and edit them. The back, edit
 * and user buttons all share one UserClickListener. Each resume calls refreshUserList, which
 * stores the current "SettingCmfuToken" setting under the signed-in user, reloads every user and
 * rebuilds the list adapter. switchUser stores the outgoing account, writes the chosen account's
 * tokens into settings, then makes it current and refreshes.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jaltelio.QDReader.DataAccess.SettingsStore;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C2162767.R;

import java.util.ArrayList;

public class UserActivity extends BaseActivity {
	
	Button backButton;
	Button editButton;
	ListView userListView;
	Button userButton;
	UserAdapter adapter;
	View.OnClickListener clickListener = new UserClickListener(this);
	ArrayList users;
	/**
	 * Chooses the edit button's label in refreshUserList: one label while editing, another
	 * otherwise.
	 */
	boolean editing;

    public UserActivity() {
    }

    public final void saveAndFinish() {
        // The signed-in account is stored before the screen closes.
        saveUsers();
        finish();
    }

    // Keeps the signed-in account in the stored user list.
    final void saveUsers() {
        if (application.userInfo != null)
            getDataAccess().saveUser(application.userInfo);
    }

    // Adding an account goes through the login screen; onResume then lists it.
    final void showUserInfo() {
        requireLogin();
    }

    // Makes the picked stored account the signed-in one, with the token kept for it.
    final void switchUser(UserInfo user) {
        // The outgoing user is saved before userInfo is replaced, so its record is not lost; the
        // following refresh then stores the new cmfu token under the new user.
        saveUsers();
        SettingsStore.putSetting(getDataAccess(), "SettingCmfuToken", getDataAccess().getCmfuToken(user.userId));
        SettingsStore.putSetting(getDataAccess(), "SettingUserToken", user.token);
        application.userInfo = user;
        refreshUserList();
    }

    public final void refreshUserList() {
        String cmfu = "";
        // If reading the setting throws, cmfu falls back to an empty string and no token is saved.
        try {
            cmfu = SettingsStore.getString(this.getDataAccess(), "SettingCmfuToken", "");
        } catch (Exception e) {
            e.printStackTrace();
            cmfu = "";
        }
        // A token is saved only when it is non-empty and an account is signed in.
        if (cmfu != null && cmfu.length() > 0 && application.userInfo != null)
            getDataAccess().saveCmfuToken(application.getCurrentUserId(), application.userInfo.cmfuId, cmfu);
        this.users = getDataAccess().getAllUsers();
        // A new adapter is created and set on every refresh, after users has been reloaded.
        this.adapter = new UserAdapter(this);
        this.userListView.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
        if (this.editing)
            this.editButton.setText("完成");
        else
            this.editButton.setText("编辑");
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getWindow().requestFeature(1);
        getWindow().setFlags(0x800, 0x800);
        setContentView(R.layout.user_activity);
        backButton = (Button) findViewById(R.id.btnBack);
        editButton = (Button) findViewById(R.id.btnEdit);
        userListView = (ListView) findViewById(R.id.user_listview);
        userButton = (Button) findViewById(R.id.user_btn);
        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        userButton.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here also picks up an account added through the login screen.
        refreshUserList();
    }
}
