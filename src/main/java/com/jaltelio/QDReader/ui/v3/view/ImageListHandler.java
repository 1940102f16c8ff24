package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ImageListHandler extends Handler {
	final FindView owner;

	ImageListHandler(FindView view) {
		this.owner = view;
	}

	@Override
	public final void handleMessage(Message message) {
		// Only what 1 is handled, and it falls through to an empty default.
		switch (message.what) {
			case 1:
				this.owner.loadingLayout.setVisibility(View.GONE);

				try {
					this.owner.data = (JSONObject)message.obj;
					// The arrays are reset before parsing, so a failed load leaves them empty
					// rather than stale.
					this.owner.galleryData = new JSONArray();
					this.owner.pageData = new JSONArray();
					this.owner.publicData = new JSONArray();
					int i;
					if(this.owner.data != null && this.owner.data.optInt("Result") == 0) {
						// getJSONArray throws when ImageData is missing. The catch still calls
						// refreshData but skips refreshGallery. A nonzero Result shows a toast
						// and clears the stored reply so the next load fetches again.
						for(i = 0; i < this.owner.data.getJSONArray("ImageData").length(); ++i) {
							this.owner.galleryData.put(this.owner.data.optJSONArray("ImageData").optJSONObject(i));
						}

						this.owner.refreshGallery();
						this.owner.refreshData();
					} else {
						this.owner.data = null;
						Toast.makeText(this.owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this.owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
					this.owner.refreshData();
				}
			default:
		}
	}
}
