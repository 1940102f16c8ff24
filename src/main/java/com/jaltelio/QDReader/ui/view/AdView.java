/*
 * Shows a banner or notice for one ad position inside a RelativeLayout that stays hidden until
 * something is added. loadAd reads the ad data from AdDataManager, keeps the "AD" entries whose
 * PositionMark matches this view, and builds either a ViewFlipper of images or a text notice. The
 * shared clickListener receives every click from the images, the close button and the notice text.
 * handleAction carries out an ad's "Action"; an HttpRequest action hands its work to AdHttpTask,
 * which is given this view, and the handler then dismisses the progress dialog and either runs the
 * result's action or shows an alert.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.util.AdDataManager;
import com.jaltelio.QDReader.util.ImageCallback;
import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader_C2162767.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdView extends RelativeLayout {

	BaseActivity activity;
	AdDataManager dataManager;
	String positionMark;
	ViewFlipper viewFlipper;
	JSONArray adItems;
	ImageView closeButton;
	JSONObject dayRecommend;
	String noticeText;
	private ImageLoader imageLoader;
	String adText;
	int textIndex;
	ProgressDialog progressDialog;

	View.OnClickListener clickListener = new NoticeClickListener(this);

	/**
	 * Images may arrive after loadAd has returned, so the callback finds the target ImageView by
	 * the URL stored as its tag; if no view carries that tag, or the drawable is null, the view is
	 * left unchanged.
	 */
	ImageCallback imageCallback = new ImageCallback() {
		@Override
		public void onImageLoaded(Drawable imageDrawable, String imageUrl) {
			ImageView imageView = (ImageView) viewFlipper.findViewWithTag(imageUrl);
			if (imageDrawable != null && imageView != null) {
				imageView.setImageDrawable(imageDrawable);
			}
		}
	};
	
	/**
	 * what 1 carries a JSONObject result that is handled as a further action; what 2 carries an
	 * error string that is shown in an alert. Both dismiss the dialog opened by an HttpRequest
	 * action, and 3 or any other code is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject result = (JSONObject)msg.obj;	
				if(progressDialog != null){
					progressDialog.dismiss();
				}		
				handleAction(result);
				break;
			case 2:
				showAlert(AdView.this, (String)msg.obj);	
				if(progressDialog != null){
					progressDialog.dismiss();
				}	
				break;
			case 3:
			default:
				break;
			}
		}		
		
	};

	/**
	 * The text view's id is replaced with the caller's id, so the shared click listener can tell
	 * notices apart: R.id.noticepush_text for the daily recommendation, or the item index for a
	 * text ad.
	 */
	private void showNotice(String text, int id) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		RelativeLayout noticeView = (RelativeLayout) inflater.inflate(
				R.layout.noticepush, null);
		addView(noticeView);
		ImageView close = (ImageView) noticeView
				.findViewById(R.id.noticepush_close);
		TextView noticeTextView = (TextView) noticeView
				.findViewById(R.id.noticepush_text);
		noticeTextView.setText(text);
		noticeTextView.setId(id);
		close.setOnClickListener(clickListener);
		noticeTextView.setOnClickListener(clickListener);
		setVisibility(VISIBLE);
	}

	public AdView(Context context, String position) {
		super(context);
		// The context must be a BaseActivity, because the activity's application settings, dpToPx,
		// submitTask and trackEvent are all used later; any other context fails this cast.
		activity = (BaseActivity) context;
		positionMark = position;
		dataManager = new AdDataManager(activity);
		initView();
	}

	/**
	 * The XML constructor leaves positionMark null, so loadAd does nothing until setPositionMark
	 * has been called.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (BaseActivity) context;
		dataManager = new AdDataManager(activity);
		initView();
	}

	private void initView() {
		setBackgroundColor(Color.WHITE);
		// The view stays GONE until showNotice or the image branch of loadAd makes it visible, so
		// an empty ad takes no space.
		setVisibility(GONE);
	}

	/**
	 * Returns without showing anything if ads are disabled, the position is empty, isUniqueString
	 * rejects it, no data is stored, or "Result" is not 0; the adshow event is tracked only when
	 * none of these returns and nothing throws.
	 */
	public final void loadAd() {
		int adOpen = activity.application.adEnabled == true ? 1 : 0;
		if (adOpen == 0)
			return;
		if (positionMark == null || positionMark.length() == 0)
			return;
		boolean adPosition = activity.application.isUniqueString(positionMark);
		if (!adPosition) {
			return;
		}
		try {
			JSONObject adData = dataManager.getAdData();
			if (adData == null)
				return;
			int result = adData.getInt("Result");
			if (result != 0)
				return;
			// The daily recommendation is shown only at the "noticepush" position, and it is shown
			// before the AD entries are read. A missing "DayRecommend" or "Text" throws a
			// JSONException, which the catch swallows, so no ad is shown.
			if (positionMark.equalsIgnoreCase("noticepush")) {
				dayRecommend = adData.getJSONObject("DayRecommend");
				if (dayRecommend != null) {
					noticeText = dayRecommend.getString("Text");
					showNotice(noticeText, R.id.noticepush_text);
				}
			}
			JSONArray rootArray = adData.getJSONArray("AD");
			// Matching is case-insensitive. For example, the entries "top", "TOP" and "bottom"
			// give two items for the position "Top".
			adItems = new JSONArray();
			for (int i = 0; i < rootArray.length(); i++) {
				JSONObject adItem = rootArray.getJSONObject(i);
				if (positionMark.equalsIgnoreCase(adItem.getString("PositionMark"))) {
					adItems.put(adItem);
				}
			}
			if (adItems == null || adItems.length() == 0)
				return;
			// The first matching item alone decides the kind: a non-empty ADImage makes an image
			// banner, otherwise a non-empty ADText makes a text notice.
			JSONObject firstAdItem = adItems.getJSONObject(0);
			// 图片广告
			if (firstAdItem.optString("ADImage") != null && !"".equals(firstAdItem.optString("ADImage"))) {
				viewFlipper = new ViewFlipper(activity);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, activity.dpToPx(50));
				addView(viewFlipper, params);
				closeButton = new ImageView(activity);
				// The close button has a fixed id of 999, while each image's id is its index in
				// adItems. The close button is added after the flipper, so it is drawn on top of
				// the right edge of the banner.
				closeButton.setId(999);
				closeButton.setImageResource(R.drawable.icon_ad_close);
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, activity.dpToPx(50));
				params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				closeButton.setPadding(10, 0, 10, 0);
				closeButton.setBackgroundColor(0x11FFFFFF);
				addView(closeButton, params);
				closeButton.setOnClickListener(clickListener);
				ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, activity.dpToPx(50));
	
				for (int i = 0; i < adItems.length(); i++) {
					JSONObject adItem = adItems.getJSONObject(i);
					ImageView iv = new ImageView(activity);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					viewFlipper.addView(iv, viewParams);
					// The index id and the shared listener let a click be matched to its entry in
					// adItems.
					iv.setId(i);
					iv.setOnClickListener(clickListener);
					String imagePath = adItem.getString("ADImage");
					if (imageLoader == null) {
						imageLoader = new ImageLoader(activity);
					}
					// loadDrawable may return null when the image is not cached yet; the callback
					// then fills the view, and it can find the view only because of the tag set
					// next.
					Drawable cachedImage = imageLoader.loadDrawable(imagePath, imageCallback);
					iv.setTag(imagePath);
					iv.setImageDrawable(cachedImage);
				}
				
				setVisibility(VISIBLE);
	
				// Flipping starts only when there is more than one image, with a new image every
				// 5000 ms.
				if (adItems.length() > 1) {
					viewFlipper.setFlipInterval(5000);
					viewFlipper.setInAnimation(activity, R.anim.push_next_in);
					viewFlipper.setOutAnimation(activity, R.anim.push_next_out);
					viewFlipper.startFlipping();
				}
			} else if (firstAdItem.optString("ADText") != null && !"".equals(firstAdItem.optString("ADText"))){
				// 文字广告
				for (int i = 0; i < adItems.length(); i++) {
					// Each pass overwrites adText and textIndex, so only the last matching item is
					// shown. With three items, the notice shows item 2's text and gets id 2.
					JSONObject item = adItems.getJSONObject(i);
					adText = item.getString("ADText");
					textIndex = i;
				}
				showNotice(adText, textIndex);
			}
		} catch (Exception ex) {
			// Any JSON or loading error ends loadAd here, before the adshow event is tracked.
			ex.printStackTrace();
			return;
		}
		activity.trackEvent("adshow", "adshow", "adshow", positionMark, "adshow",
				activity.application.source);
	}

	public final void setPositionMark(String positionMark) {
		this.positionMark = positionMark;
	}

	static Handler getHandler(AdView adView) {
		return adView.handler;
	}

	static void showAlert(AdView adView, String message) {
		// No dialog is built for a finishing activity, because showing a window for an activity
		// that is going away fails.
		if (!adView.activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(adView.activity);
			builder.setTitle("提示").setMessage(message)
					.setPositiveButton("确定", null);
			builder.create().show();
		}
	}

	/**
	 * Does nothing without an "Action" key. The action name is compared case-insensitively, and
	 * unknown actions are ignored.
	 */
	public final void handleAction(JSONObject json) {
		if (!json.has("Action"))
			return;
		String action = json.optString("Action");
		if (action.equalsIgnoreCase("GoTo")) {
			JSONObject extra = json.optJSONObject("Extra");
			String className = json.optString("ClassName");
			Intent intent = new Intent();
			intent.setClassName(activity, className);
			try {
				// Integer, Long and Double values keep their types as intent extras, and every
				// other value becomes its string form. If copying fails, the error is printed and
				// the activity is still started with the extras copied so far.
				Iterator iterator = extra.keys();
				String key;
				Object value;
				while (iterator.hasNext()) {
					key = (String) iterator.next();
					value = extra.get(key);
					if (value instanceof Integer) {
						intent.putExtra(key, (Integer) value);
					} else if (value instanceof Long) {
						intent.putExtra(key, (Long) value);
					} else if (value instanceof Double) {
						intent.putExtra(key, (Double) value);
					} else {
						intent.putExtra(key, value.toString());
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			activity.startActivity(intent);
		} else if (action.equalsIgnoreCase("HttpRequest")) {
			String url = json.optJSONObject("Extra").optString("Url");
			// The dialog is cancelable and indeterminate; the handler dismisses it once the task
			// posts what 1 or 2.
			progressDialog = ProgressDialog.show(activity, null, "请稍候...",
					true, true);
			activity.submitTask(new AdHttpTask(this, url));
		} else if (action.equalsIgnoreCase("HttpRequestWithText")) {

		} else if (action.equalsIgnoreCase("OpenUrl")) {
			String url = json.optJSONObject("Extra").optString("Url");
			// The URL from Extra goes unchanged to the activity's openUri.
			activity.openUri(url);
		}
	}

}
