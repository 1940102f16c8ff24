/*
 * Supplies the inline icons for chapter HTML text, choosing one of three drawables by the image
 * source string.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jaltelio.QDReader_C2162767.R;

final class ChapterImageGetter implements Html.ImageGetter {
    final BookDirectoryView host;

    ChapterImageGetter(BookDirectoryView view) {
        super();
        host = view;
    }

    @Override
    public final Drawable getDrawable(String s) {
        Drawable drawable = null;

        if (s.equalsIgnoreCase("complete")) {
            drawable = host.getResources().getDrawable(R.drawable.v3_icon_chapter_complete);
        } else if (s.equalsIgnoreCase("download")) {
            drawable = host.getResources().getDrawable(R.drawable.v3_icon_chapter_download);
        } else {
            drawable = host.getResources().getDrawable(R.drawable.v3_icon_chapter_buy);
        }
        // Html sizes the image from the drawable's bounds, so they are set to its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
