package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.model.BookCategory;
import com.jaltelio.QDReader.model.BookItem;

import java.util.ArrayList;

final class MoveBooksTask implements Runnable
{
	private final ArrayList books;
	private final int position;
	final MoveBooksClickListener owner;

	MoveBooksTask(MoveBooksClickListener owner, ArrayList books, int position)
	{
		this.owner = owner;
		this.books = books;
		this.position = position;
	}

	public final void run()
	{
        // position picks the target category. Every book in host.selectedBooks is reassigned to it, and
        // the whole list goes to updateBooks in one call.
        BookCategory category = (BookCategory) books.get(this.position);
        for (int i = 0; i < owner.host.selectedBooks.size(); i++) {
        	((BookItem) owner.host.selectedBooks.get(i)).categoryId = category.id;
        }
        owner.host.activity.getDataAccess().updateBooks(owner.host.selectedBooks);
        owner.host.handler.sendEmptyMessage(14);
	}
}
