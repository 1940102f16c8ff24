/*
 * Handles clicks on the five user center buttons. Each one, including logout, only calls the
 * activity's requireLogin. Clicks on other views fall through to default and do nothing.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.jaltelio.QDReader_C2162767.R;

/**
 * 用户中心
 */
final class UserCenterClickListener implements OnClickListener {
	final UserCenterView owner;

	UserCenterClickListener(UserCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Every listed id takes the same action. Giving an entry its own behaviour means changing
		// only its case.
		switch (v.getId()) {
		// 注销
		case R.id.bookstore_usercenter_logout:
			owner.activity.requireLogin();
			break;
		// 书架
		case R.id.bookstore_usercenter_profile_bookcase:
			owner.activity.requireLogin();
			break;
		// 充点
		case R.id.bookstore_usercenter_charge:
			owner.activity.requireLogin();
			break;
		// 充值记录
		case R.id.bookstore_usercenter_chargelog:
			owner.activity.requireLogin();
			break;
		// 消费记录
		case R.id.bookstore_usercenter_history:
			owner.activity.requireLogin();
			break;
		default:
			break;
		}
	}
}
