/*
 * Runs on the handler's thread and turns a store JSON reply into list data for a
 * BookStoreChannelView. For the first page it copies the top pictures into owner.dotItems and
 * merges three book groups into a fresh array tagged GroupIndex 0, 1 and 2, which then replaces
 * owner.cachedList. Further pages append their items to cachedList with GroupIndex 2. Both paths
 * end in BookStoreChannelView.refreshViews, and a null reply or a non-zero Result shows a failure
 * toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * what 0 fills the first page; what 1 appends a further page from owner.detailJson. Other codes
 * are ignored.
 */
final class DataHandler extends Handler {
	final BookStoreChannelView owner;

	DataHandler(BookStoreChannelView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;
		case 0:
			JSONObject json = (JSONObject) message.obj;
			// The loading view is swapped for the content before parsing, so it goes away even
			// when the reply fails.
			owner.loadingView.setVisibility(View.GONE);
			owner.containerView.setVisibility(View.VISIBLE);
			try {
				if ((json != null)
						&& (json.getInt("Result") == 0)) {
					JSONArray array = new JSONArray();
					owner.dotItems = new JSONArray();
					JSONArray topPics = json.getJSONArray("CategoryTopPic");
					// The loops nest so each group is read only after the previous one is walked
					// to its end; they leave only through the return after the last group or by an
					// exception, so the toast below is reached only for a null reply or a non-zero
					// Result.
					for (int index = 0;; ++index) {
						if (index >= topPics.length()) {
							
							JSONArray weeklyBooks = json.getJSONArray("RecomBookWeekly");
							for (int i1 = 0;; ++i1) {
								if (i1 >= weeklyBooks.length()) {
									
									JSONArray vipBooks = json.getJSONArray("RecomVipRecommendedFiction");
									for (int i2 = 0;; ++i2) {
										if (i2 >= vipBooks.length()) {
											
											JSONArray strongBooks = json.getJSONArray("CategoryStrongRecom");
											for (int index3 = 0;; ++index3) {
												if (index3 >= strongBooks.length()) {
													owner.cachedList = array;
													if (owner.listAdapter != null)
														owner.listAdapter.notifyDataSetChanged();
													BookStoreChannelView.refreshViews(owner);
													return;
												}
												// put changes the reply's own objects. Example: 2
												// weekly, 3 VIP and 1 strong item give six entries
												// tagged 0, 0, 1, 1, 1, 2.
												strongBooks.getJSONObject(index3)
														.put("GroupIndex", 2);
												array.put(strongBooks.getJSONObject(index3));
											}
										}
										vipBooks.getJSONObject(i2)
												.put("GroupIndex", 1);
										array.put(vipBooks.getJSONObject(i2));
									}
								}
								weeklyBooks.getJSONObject(i1).put("GroupIndex",
										0);
								array.put(weeklyBooks.getJSONObject(i1));
							}
						}

						JSONObject topPic = topPics
								.getJSONObject(index);
						owner.dotItems.put(topPic);
					}
				}

				Toast.makeText(owner.activity, "加载失败，请检查网络",
						Toast.LENGTH_LONG).show();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(owner.activity, "加载失败，请检查网络",
						Toast.LENGTH_LONG).show();
				return;
			}
		case 1:

			owner.footerNameView.setText("点击加载更多");
			owner.loadingView.setVisibility(View.GONE);
			owner.containerView.setVisibility(View.VISIBLE);
			// Keeps the last row, the footer position before new items arrive, at the top of the
			// list.
			owner.channelListView.setSelectionFromTop(
					owner.listAdapter.getCount() - 1, 0);
			if (owner.cachedList == null)
				owner.cachedList = new JSONArray();
			try {
				if ((owner.detailJson != null) && (owner.detailJson.getInt("Result") == 0)) {
					JSONArray pageData = owner.detailJson.getJSONArray("Data");
					for (int i = 0;; ++i) {
						if (i >= pageData.length()) {
							BookStoreChannelView.refreshViews(owner);
							return;
						}
						pageData.getJSONObject(i).put("GroupIndex", 2);
						owner.cachedList
								.put(pageData.getJSONObject(i));
					}
				}
				Toast.makeText(owner.activity, "加载失败，请检查网络",
						Toast.LENGTH_LONG).show();
				return;
			} catch (JSONException e) {
				// A JSON error on this path is only logged, with no toast.
				e.printStackTrace();
			}
		}
	}
}
