/*
 * Routes clicks on the last-page screen, by view id, to actions on the owning LastPageView:
 * opening an interaction page, switching to one of three tabs, opening the book's category,
 * toggling update notifications, or starting the auto-buy load thread.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONException;

final class LastPageClickListener implements View.OnClickListener {
	final LastPageView owner;

	LastPageClickListener(LastPageView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.bookstore_showbook_img||v.getId() == R.id.showbook_lastpage_cuigeng){
			// no action for the cover image and the update-request button
		}else if (v.getId() == R.id.showbook_lastpage_dashang) {
			owner.openInteraction("ds");
		}else if (v.getId() == R.id.showbook_lastpage_toupiao) {
			owner.openInteraction("yp");
		}else if(v.getId() == R.id.bookstore_showbook_more){
			LastPageView.switchTab(owner, 0);
		}else if(v.getId() == R.id.bookstore_author_writed_books){
			LastPageView.switchTab(owner, 1);
		}else if(v.getId() == R.id.bookstore_showbook_similar){
			LastPageView.switchTab(owner, 2);
		}else if(v.getId() == R.id.bookstore_showbook_category){
			try {
				// Both ids come from bookInfo, the JSON the handler stored after loading; if
				// either key is missing, the JSONException is only printed and nothing opens.
				owner.activity.openCategory(owner.bookInfo.getString("CategoryId"), owner.bookInfo.getString("ChannelId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(v.getId() == R.id.update_notice_txt){
			// The flag and the check box are flipped together, so the stored state and what the
			// user sees stay in step before the matching notify call runs.
			if(owner.updateNoticeEnabled){
				owner.updateNoticeEnabled = false;
				owner.updateNoticeCheckBox.setChecked(false);
				owner.cancelUpdateNotify();
			}else{
				owner.updateNoticeEnabled = true;
				owner.updateNoticeCheckBox.setChecked(true);
				owner.setUpdateNotify();
			}
		}else if(v.getId() == R.id.auto_buy_txt){
			LastPageView.startLoadThread(owner);
		}
	}
}
