package com.jaltelio.QDReader.ui.view;

final class RefreshRunnable implements Runnable
{
    final BookStoreTopView owner;

    RefreshRunnable(BookStoreTopView bookstoretopview)
    {
        owner = bookstoretopview;
    }

    public final void run()
    {
        owner.refresh();
    }
}
