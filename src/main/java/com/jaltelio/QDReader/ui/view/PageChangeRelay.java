/*
 * Passes each selected page position to BookCaseView.selectTabOf for its bookcase view; scroll
 * callbacks do nothing.
 */
package com.jaltelio.QDReader.ui.view;

final class PageChangeRelay implements ItemDragCallback {
	
	final BookCaseView bookCaseView;
	PageChangeRelay(BookCaseView tempBookcaseView){
		bookCaseView=tempBookcaseView;
	}

	            @Override
	            public final void onPageScrolled(int position) {
	            }

	            @Override
	            public final void onPageSelected(int position) {
	            	BookCaseView.selectTabOf(bookCaseView, position);
	            }
	        };
