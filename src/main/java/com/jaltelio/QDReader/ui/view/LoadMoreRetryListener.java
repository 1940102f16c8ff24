/*
 * Footer click of a BookStore_BookList: puts "加载中..." in the footer, then calls loadMore for the
 * next batch.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class LoadMoreRetryListener implements View.OnClickListener {
	final BookStore_BookList list;
	LoadMoreRetryListener(BookStore_BookList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View view) {
		this.list.footerNameView.setText("加载中...");
		this.list.loadMore();
	}
}
