/*
 * Switches the book store between its three tabs and disables the clicked button, so the current
 * tab cannot be clicked again.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader_C2162767.R;

final class TabClickListener
        implements android.view.View.OnClickListener
{

    TabClickListener(BookStoreView bookstoreview)
    {
        owner = bookstoreview;
    }

    @Override
    public final void onClick(View view)
    {
        owner.tab1Button.setEnabled(true);
        owner.tab2Button.setEnabled(true);
        owner.tab3Button.setEnabled(true);
        // All three are enabled first, so the previous tab's button becomes clickable again.
        view.setEnabled(false);
        // A view with any other id stays disabled, but no tab changes.
        if(view.getId() == R.id.bookstore_btn1)
            owner.setTab(0);
        else
        if(view.getId() == R.id.bookstore_btn2)
            owner.setTab(1);
        else
        if(view.getId() == R.id.bookstore_btn3)
            owner.setTab(2);
    }

    final BookStoreView owner;
}
