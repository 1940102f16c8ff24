/*
 * Wraps owner.refresh() as a Runnable so the refresh can be queued to run later.
 */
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
        owner.refresh();
    }
}
