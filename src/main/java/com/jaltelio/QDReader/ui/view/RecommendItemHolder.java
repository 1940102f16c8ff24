/*
 * View holder for one recommendation row; the byte constructor only lets other classes reach the
 * private empty constructor.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RecommendItemHolder {


    private RecommendItemHolder() {
    }
    public ImageView cover;
    public ImageView typeIcon;
    public LinearLayout navBar;
    public TextView name;
    public TextView description;

	RecommendItemHolder(byte b) {
		this();
	}
}
