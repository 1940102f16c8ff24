/*
 * Load-more footer click: advances the channel view's selectedPosition by one, shows a loading
 * label in the footer, and then requests channel data again.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	
	final BookStoreChannelView view;
	LoadMoreClickListener(BookStoreChannelView bookStoreChannelView){
		view=bookStoreChannelView;
	}

	            @Override
	            public final void onClick(View v) {
	            	view.selectedPosition++;
		            view.footerNameView.setText("加载中...");
		            BookStoreChannelView.requestChannelData(view);
	            }
	        };
