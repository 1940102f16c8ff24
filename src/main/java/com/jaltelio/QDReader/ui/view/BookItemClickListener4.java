/*
 * Click handler for the profile's book gallery: it reads the BookId of the tapped entry from
 * galleryArray, opens that book when the id is positive, and logs a tracking event on every click.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class BookItemClickListener4 implements AdapterView.OnItemClickListener {
    final BookStore_UserCenter_Profile profile;

    BookItemClickListener4(BookStore_UserCenter_Profile profile) {
        this.profile = profile;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int bookId = 0;
        try {
            bookId = profile.galleryArray.getJSONObject(position).getInt("BookId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the lookup throws, bookId stays 0, so no book opens, but the event below still fires
        // with "0".
        if (bookId > 0) {
        	profile.openBook(bookId);
        }
        profile.activity.trackEvent(
		     "GetUserRecommend", "", "", 
		     "GetBook", String.valueOf(bookId), 
		     profile.activity.application.source); 
    }
}
