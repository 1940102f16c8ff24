/*
 * Opens the book behind a tapped gallery item and logs the tap.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener2
        implements android.widget.AdapterView.OnItemClickListener
{

    ItemClickListener2(FindView findview)
    {
        owner = findview;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        int j;
        try
        {
            // Position i indexes galleryData. A missing entry or BookId lands in the catch, which
            // sets 0 so no book opens.
            j = owner.galleryData.getJSONObject(i).getInt("BookId");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            j = 0;
        }
        if(j > 0)
            owner.openBook(j);
        // The event is logged even when no book opened, with the position and id as strings.
        owner.activity.trackEvent("FindViewGallery", "", String.valueOf(i), "GetBook", String.valueOf(j), owner.activity.application.channel);
    }

    final FindView owner;
}
