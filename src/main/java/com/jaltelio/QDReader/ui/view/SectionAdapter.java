package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a GroupListView: rows fall into sections, the first row of a section shows the
 * section title, and the list keeps the current section's title pinned on top.
 */
public abstract class SectionAdapter extends BaseAdapter {

    /** Whether rows show their section title at all. */
    public boolean headerVisible = true;

    public abstract int getSectionForPosition(int position);

    public abstract int getPositionForSection(int section);

    /** Builds or rebinds the row without its section title. */
    public abstract View getView(int position, View convertView);

    /** Binds the pinned title for the row at position; alpha fades it while it is pushed out. */
    public abstract void bindHeader(View header, int position, int alpha);

    /** Shows or hides the section title inside a row. */
    protected abstract void setGroupVisible(View view, int position, boolean visible);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView);
        if (view != null) {
            setGroupVisible(view, position, headerVisible
                    && getPositionForSection(getSectionForPosition(position)) == position);
        }
        return view;
    }

    /** 0: no pinned title, 1: pinned title in place, 2: the next section pushes it up. */
    final int getHeaderState(int position) {
        if (!headerVisible || position < 0 || getCount() == 0) {
            return 0;
        }
        int next = getPositionForSection(getSectionForPosition(position) + 1);
        if (next != -1 && position == next - 1 && next > position) {
            return 2;
        }
        return 1;
    }
}
