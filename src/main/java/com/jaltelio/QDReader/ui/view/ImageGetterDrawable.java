/*
 * Html.ImageGetter that ignores the requested source and returns the same bundled icon for every
 * img tag rendered in ShowBookView.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.jaltelio.QDReader_C2162767.R;

final class ImageGetterDrawable implements Html.ImageGetter {
    final ShowBookView host;

    ImageGetterDrawable(ShowBookView host) {
        this.host = host;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Resources res = host.getResources();
        Drawable drawable = res.getDrawable(R.drawable.icon_new_bottom);

        // 按图片原始大小设置显示范围
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // Without the bounds set above, the drawable would draw at zero size inside the text.
        return drawable;
    }
}
