/*
 * Click listener that calls showFilterPopup on its CategoryFilterView for every click, whichever
 * view was clicked.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

final class RetryClickListener2 implements View.OnClickListener {
	
	final CategoryFilterView view;
	
	 RetryClickListener2(CategoryFilterView categoryFilterView){
		view=categoryFilterView;
	}

	            @Override
	            public final void onClick(View v) {
	            	view.showFilterPopup();
	            }
	        };
