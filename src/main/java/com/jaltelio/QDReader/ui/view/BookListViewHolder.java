/*
 * Groups references to the widgets of one book list row in a single object; it has no behavior,
 * and its public fields are only assigned by code outside this class.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class BookListViewHolder
{

    public CheckBox checkBox;
    public ImageView iconView;
    public ImageView coverView;
    public TextView newIconView;
    public TextView nameView;
    public TextView percentView;
    public TextView latestView;
    public TextView authorView;
    public ProgressBar progressBar;
    public ImageView buttonView;

    private BookListViewHolder()
    {
    }

    /**
     * The byte argument is ignored; this constructor just delegates to the private one.
     */
    BookListViewHolder(byte b)
    {
        this();
    }

}
