/*
 * Adapter that shows one cover image per entry of the profile's galleryArray, reading the BookId
 * of each entry. It gets a fixed placeholder when the entry has no usable id or images are turned
 * off, and otherwise it is loaded through profile.adLoader. An empty or null array gives no items.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

/**
 * Covers of the books in the profile's gallery (galleryArray entries with BookId).
 */
final class GalleryAdapter extends BaseAdapter {

    final BookStore_UserCenter_Profile profile;

    private GalleryAdapter(BookStore_UserCenter_Profile profile) {
        this.profile = profile;
    }

    /** The byte argument is ignored. */
    GalleryAdapter(BookStore_UserCenter_Profile profile, byte unused) {
        this(profile);
    }

    @Override
    public final int getCount() {
        return profile.galleryArray == null ? 0 : profile.galleryArray.length();
    }

    @Override
    public final Object getItem(int position) {
        // opt returns null instead of throwing for an index outside the array.
        return profile.galleryArray.opt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always ImageViews created below, so the cast holds.
        ImageView cover = (ImageView) convertView;
        if (cover == null) {
            cover = new ImageView(profile.activity);
            cover.setScaleType(ImageView.ScaleType.FIT_XY);
            cover.setLayoutParams(new Gallery.LayoutParams(profile.activity.dpToPx(80F),
                    profile.activity.dpToPx(100F)));
        }
        JSONObject book = profile.galleryArray.optJSONObject(position);
        int bookId = book == null ? 0 : book.optInt("BookId", 0);
        // A missing entry or a BookId of 0 or less falls back to the placeholder. In every other
        // case adLoader must already exist.
        if (profile.noImage || bookId <= 0) {
            cover.setImageResource(R.drawable.defaultcover);
        } else {
            profile.adLoader.loadImage("http://images.bookstore.example/books/" + bookId + "/" + bookId + ".jpg", cover);
        }
        return cover;
    }
}
