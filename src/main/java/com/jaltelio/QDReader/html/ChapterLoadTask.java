/*
 * Packages one chapter download as a Runnable, whose run hands the pager's book id, the chapter
 * and its index to the page view's downloadChapter.
 */
package com.jaltelio.QDReader.html;

import com.jaltelio.QDReader.model.ChapterInfo;

final class ChapterLoadTask implements Runnable {
	private final ChapterInfo chapter;
	private final int index;
	final QdPager pager;

	ChapterLoadTask(QdPager pager, ChapterInfo chapter, int index) {
		this.pager = pager;
		this.chapter = chapter;
		this.index = index;
	}

	@Override
	public final void run() {
		// The book id is read from the pager when run executes, not when the task is constructed.
		pager.pageView.downloadChapter(pager.book.bookId, chapter, index);
	}
}
