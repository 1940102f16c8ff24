/*
 * Preference row that shows an optional image in the view with id pref_current_img, taken from
 * either a drawable resource or a Bitmap. setBitmap only stores the image, and onBindView applies
 * it on each bind. The row saves nothing to shared preferences.
 */
package com.jaltelio.QDReader.ui.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltelio.QDReader_C2162767.R;

/**
 * Preference that shows an image
 * 
 */
public class ImagePreference extends Preference {
	private ImageView imageView;
	@Override
	public boolean isPersistent() {
		return false;
	}

	private int resId;

	private Bitmap bitmap;

	private Context context;

	public ImagePreference(Context context, AttributeSet attr, int res) {
		super(context, attr, res);
		this.context = context;
	}
LinearLayout.LayoutParams layoutParams;
 
	/**
	 * set Bitmap
	 * 
	 * @param bitmap
	 */
	public final void setBitmap(Bitmap bitmap) {
		// A zero resId lets onBindView pick the bitmap, because a nonzero resId takes priority.
		this.resId = 0;
		this.bitmap = bitmap;
	}

	public ImagePreference(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		imageView = (ImageView) view.findViewById(R.id.pref_current_img);
		// With neither source, the image view is set to GONE, so it takes no space in the row.
		if(this.resId == 0 && bitmap == null)
		{
			imageView.setVisibility(View.GONE);
		}
		else
		{
			imageView.setVisibility(View.VISIBLE);
			if(this.resId == 0)
			{
				imageView.setImageBitmap(bitmap);
			}
			else
			{
				imageView.setImageResource(resId);
			}
			if (layoutParams != null) {
				imageView.setLayoutParams(layoutParams);
			}
		}
	}
}
