package com.jaltelio.QDReader.ui.view;

final class TopListDelayedRunnable implements Runnable
{
    final BookStoreTopView owner;

    TopListDelayedRunnable(BookStoreTopView bookstoretopview)
    {
        owner = bookstoretopview;
    }

    public final void run()
    {
        // Redraws the category list once its first selection has settled.
        if (owner.categoryView.adapter != null)
            owner.categoryView.adapter.notifyDataSetChanged();
    }
}
