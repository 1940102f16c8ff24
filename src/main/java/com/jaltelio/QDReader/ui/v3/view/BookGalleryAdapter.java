/*
 * Backs an adapter view with the JSON array in the outer FindView's galleryData, one row per array
 * element. Each row inflates the gallery item layout once and keeps its cover, name and
 * description views in an ItemViewHolder tag. It fills them from the element's BookName,
 * Description and BookId, and passes a cover address built from BookId to the outer view's image
 * helper. Elements that cannot be read as objects get an empty placeholder View.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONObject;

final class BookGalleryAdapter extends BaseAdapter {
    final FindView outer;

    private BookGalleryAdapter(FindView findView) {
        super();
        this.outer = findView;
    }

    /**
     * The byte argument only selects this constructor, which delegates to the private one.
     */
    BookGalleryAdapter(FindView findView, byte unused) {
        this(findView);
    }

    @Override
    public final int getCount() {
        // A null array means zero rows, so nothing is shown until data is set.
        return outer.galleryData != null ? outer.galleryData.length() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // The position itself serves as both item and id; callers index galleryData with it.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder tag;
        View inflate;
        JSONObject item = null;
        try {
            // An index out of range or a non-object element is logged and leaves item null.
            item = this.outer.galleryData.getJSONObject(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) {
            // This bare View carries no tag, so if it is recycled it fails the instanceof check
            // below and a fresh row is inflated.
            inflate = new View(viewGroup.getContext());
        } else {
            if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
                inflate = this.outer.inflater.inflate(R.layout.find_view_gallery_item, null);
                tag = new ItemViewHolder(this.outer, (byte) 0);
                tag.iconView = (ImageView) inflate.findViewById(R.id.book_cover);
                tag.subtitleText = (TextView) inflate.findViewById(R.id.book_infor);
                tag.titleText = (TextView) inflate.findViewById(R.id.book_name);
                inflate.setTag(tag);
            } else {
                inflate = convertView;
            }
            tag = (ItemViewHolder) inflate.getTag();
            // optString returns an empty string for a missing key; literal "<br>" tags are
            // removed.
            tag.subtitleText.setText(item.optString("Description").replaceAll("<br>", ""));
            tag.titleText.setText(item.optString("BookName"));
            // BookId is used as both the folder and the file name; a missing id becomes 0.
            String url = "http://images.example/books/" + item.optInt("BookId") + "/" + item.optInt("BookId") + ".jpg";
            FindView.getHelper(this.outer).loadImage(url, tag.iconView);
        }
        return inflate;
    }
}
