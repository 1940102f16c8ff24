/*
 * Forwards any click on the view it is attached to to its directory view's loadChapters, whichever
 * view was clicked.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

final class ActionClickListener
        implements android.view.View.OnClickListener
{

    ActionClickListener(BookDirectoryView directoryView)
    {
        owner = directoryView;
    }

    @Override
    public final void onClick(View view)
    {
        owner.loadChapters();
    }

    final BookDirectoryView owner;
}
