package com.jaltelio.QDReader.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.TextView;

import com.jaltelio.QDReader.network.NetworkUtil;

/**
 * Loads one image of an HTML text. A relative source is taken from the image server. The text is
 * laid out again when the image is there, so the space it takes is right.
 */
final class ImageLoadTask extends AsyncTask<String, Void, Drawable> {
    final HtmlImageGetter getter;
    private final LoadingDrawable target;

    ImageLoadTask(HtmlImageGetter getter, LoadingDrawable target) {
        this.getter = getter;
        this.target = target;
    }

    @Override
    protected final Drawable doInBackground(String... sources) {
        String source = sources[0];
        String url = source.startsWith("http") ? source : HtmlImageGetter.getImageHost(getter) + source;
        byte[] data = NetworkUtil.requestBytes(getter.activity, url, null);
        if (data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : new BitmapDrawable(getter.activity.getResources(), bitmap);
    }

    @Override
    protected final void onPostExecute(Drawable image) {
        if (image == null) {
            return;
        }
        int width = image.getIntrinsicWidth();
        int height = image.getIntrinsicHeight();
        // Wide images are scaled down to the text's width.
        int max = getter.container.getWidth();
        if (max > 0 && width > max) {
            height = height * max / width;
            width = max;
        }
        image.setBounds(0, 0, width, height);
        target.image = image;
        target.setBounds(0, 0, width, height);
        if (getter.container instanceof TextView) {
            TextView text = (TextView) getter.container;
            text.setText(text.getText());
        } else {
            getter.container.invalidate();
        }
    }
}
