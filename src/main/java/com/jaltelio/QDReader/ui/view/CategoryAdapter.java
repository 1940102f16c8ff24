/*
 * Supplies the category rows of a RecommendView: the row count and labels come from its
 * category-name array, and the row whose category id equals the panel's channelId, ignoring case,
 * is shown as the current one. Rows carry no item objects, so getItem returns null and getItemId
 * returns 0.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader_C2162767.R;

final class CategoryAdapter extends BaseAdapter {
    
    final RecommendView panel;
    
    private CategoryAdapter(RecommendView recommendView) {
        panel = recommendView;
    }

    /**
     * The byte argument is ignored; this is the constructor reachable from outside the class, and
     * it delegates to the private one.
     */
    CategoryAdapter(RecommendView recommendView, byte unused) {
        this(recommendView);
    }

    public final int getCount() {
        return RecommendView.getCategoryNames(panel).length;
    }

    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CaseViewHolder holder;
        if (convertView == null) {
            convertView = panel.inflater.inflate(R.layout.bookstore_category_item, null);
            holder = new CaseViewHolder(panel, (byte) 0);
            holder.nameView = (TextView) convertView.findViewById(R.id.bookstore_category_item_name);
            holder.lineView = convertView.findViewById(R.id.bookstore_category_line);
            convertView.setTag(holder);
        }
        
        holder = (CaseViewHolder) convertView.getTag();
        holder.nameView.setText(RecommendView.getCategoryNames(panel)[position]);
        // The ids array is indexed with the same position as the names array, so it must be at
        // least as long, and channelId must be non-null or this call throws. Both branches set the
        // same text colour; only enabled state, divider visibility and the 5dp versus 0dp left
        // padding differ.
        if (panel.channelId.equalsIgnoreCase(RecommendView.getCategoryIds(panel)[position])) {
            convertView.setEnabled(false);
            holder.nameView.setTextColor(-16777216);
            holder.lineView.setVisibility(View.GONE);
            holder.nameView.setPadding(panel.activity.dpToPx(5.0f), panel.activity.dpToPx(10.0f), 0, panel.activity.dpToPx(5.0f));
        } else {
            convertView.setEnabled(true);
            holder.nameView.setTextColor(-16777216);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.nameView.setPadding(panel.activity.dpToPx(0.0f), panel.activity.dpToPx(10.0f), 0, panel.activity.dpToPx(5.0f));
        }

        return convertView;
    }
}
