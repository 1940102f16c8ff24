/*
 * Feeds the recommend view's gallery with cover cells built from the galleryData JSON array, one
 * per book. Each new cell is inflated, sized from the activity's isHdMode and tagged with a
 * BookItemHolder2. Each bind then sets the book name and either loads the cover through the
 * recommend view's API client or, in noImageMode, shows the default cover.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

final class CoverGalleryAdapter extends BaseAdapter {
    final RecommendView recommendView;

    private CoverGalleryAdapter(RecommendView recommendView) {
        this.recommendView = recommendView;
    }

    CoverGalleryAdapter(RecommendView recommendView, byte unused) {
        this(recommendView);
    }

    @Override
    public final int getCount() {
        // A null galleryData gives an empty gallery.
        if (recommendView.galleryData != null) {
            return recommendView.galleryData.length();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View convertView2;
        JSONObject jsonObject = null;
        try {
            jsonObject = recommendView.galleryData.getJSONObject(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            convertView2 = null;
        } else {
            // Sizing happens only when the cell is created, so a change to isHdMode reaches only
            // new cells.
            if (convertView == null) {
                convertView = recommendView.inflater.inflate(R.layout.bookstore_coverimage_item, (ViewGroup) null);
                BookItemHolder2 bookItemHolder2 = new BookItemHolder2((byte) 0);
                bookItemHolder2.coverImage = (ImageView) convertView.findViewById(R.id.bookstore_coverimage_img);
                bookItemHolder2.nameText = (TextView) convertView.findViewById(R.id.bookstore_coverimage_name);
                int dpToPx;
                int dpToPx2;
                // HD cells are 150 by 150 dp with a 120 dp wide name; the normal ones are 100 by
                // 100 dp with a 70 dp name. In both, the name height is -2 (WRAP_CONTENT).
                if (recommendView.activity.isHdMode) {
                    dpToPx = recommendView.activity.dpToPx(150.0f);
                    dpToPx2 = recommendView.activity.dpToPx(150.0f);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(recommendView.activity.dpToPx(120.0f), -2);
                    layoutParams.addRule(13, 1);
                    bookItemHolder2.nameText.setLayoutParams(layoutParams);
                } else {
                    dpToPx = recommendView.activity.dpToPx(100.0f);
                    dpToPx2 = recommendView.activity.dpToPx(100.0f);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(recommendView.activity.dpToPx(70.0f), -2);
                    layoutParams2.addRule(13, 1);
                    bookItemHolder2.nameText.setLayoutParams(layoutParams2);
                }
                bookItemHolder2.coverImage.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx, dpToPx2));
                // The cell gets the same size as its cover through Gallery.LayoutParams, which the
                // Gallery needs for its children.
                convertView.setLayoutParams(new Gallery.LayoutParams(dpToPx, dpToPx2));
                convertView.setTag(bookItemHolder2);
            }
            BookItemHolder2 bookItemHolder22 = (BookItemHolder2) convertView.getTag();
            try {
                bookItemHolder22.nameText.setText(jsonObject.getString("BookName"));
                // BookId 42 gives .../books/42/42.jpg; a missing BookId throws before any image is
                // set.
                String str = "http://images.bookstore.example/books/" + jsonObject.getInt("BookId") + "/" + jsonObject.getInt("BookId") + ".jpg";
                // Both branches set the name VISIBLE, so a recycled cell always shows its name.
                if (!recommendView.noImageMode) {
                    RecommendView.getApiClient(recommendView).loadInto(str, bookItemHolder22.coverImage);
                    bookItemHolder22.nameText.setVisibility(View.VISIBLE);
                    convertView2 = convertView;
                } else {
                    bookItemHolder22.coverImage.setImageResource(R.drawable.defaultcover);
                    bookItemHolder22.nameText.setVisibility(View.VISIBLE);
                    convertView2 = convertView;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                convertView2 = convertView;
            }
        }
        return convertView2;
    }
}
