/*
 * Builds a panel with a search field, a submit button, two label grids and two binding icons for
 * Sina and QQ. Each icon is bright only while the signed-in user has a non-empty, unexpired
 * binding in the stored ExpiringValue, and sinaState and qqState hold 1 for bright and 0 for dark.
 * refreshLabels fills one grid from the "LabelList" config array and the other from
 * "DefaultLabel". All label texts share one click listener. The base class calls refresh and
 * setQqEnabled, which only ever brighten the icons.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ExpiringValue;
import com.jaltelio.QDReader.ui.widget.PredicateLayout;
import com.jaltelio.QDReader.ui.widget.PredicateLayoutParams;
import com.jaltelio.QDReader_C2162767.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Interaction_yx extends Interaction_base {
	PredicateLayout labelLayout;
	JSONArray defaultLabels;
	PredicateLayout defaultLayout;
	EditText searchEdit;
	Button submitButton;
	JSONArray labelList;
	LinearLayout container;
	/**
	 * This is a field initializer, so the listener exists before the constructor body and
	 * createLabelView use it.
	 */
	View.OnClickListener labelClickListener = new LabelClickListener(this);
	private TextView sinaView;
	private TextView qqView;
	/**
	 * Kept in step with the icon's tag and background by the constructor and by every setBright or
	 * setDark method.
	 */
	int sinaState;
	int qqState;

	public Interaction_yx(Context context, BookDetailListener listener) {
		super(context, listener);
		container = (LinearLayout) inflater.inflate(R.layout.interaction_yx, null);
		addView(container, layoutParams);
		searchEdit = (EditText) container.findViewById(R.id.interaction_yx_edittext);
		submitButton = (Button) container.findViewById(R.id.interaction_yp_btn);
		labelLayout = (PredicateLayout) container.findViewById(R.id.interaction_yx_gv);
		defaultLayout = (PredicateLayout) container.findViewById(R.id.interaction_yx_gv2);

		View.OnClickListener onClickListener = new SubmitClickListener(this);
		submitButton.setOnClickListener(onClickListener);

		sinaView = (TextView) findViewById(R.id.sina);
		long expireTime = 0l;
		String sina = null;
		String qqWebBind = null;
		// Only positive ids are looked up. Otherwise the value stays null and the expiry stays 0,
		// so the icon starts dark.
		// Both bindings are stored per signed-in user: Sina in value, QQ in secret.
		long expireTime2 = 0l;
		ExpiringValue expiringValue = boundValue();
		if (expiringValue != null) {
			sina = expiringValue.value;
			expireTime = expiringValue.expiresAt;
			qqWebBind = expiringValue.secret;
			expireTime2 = expiringValue.secretExpiresAt;
		}

		// An empty or null value, or an expiry at or before now, gives the dark icon. For example,
		// expiresAt 1000 checked at time 1000 counts as expired.
		if (sina == null || "".equals(sina) || expireTime <= System.currentTimeMillis()) {
			// The tag holds the same drawable id as the background, so the icon's current look can
			// be read back from the view.
			sinaView.setTag(R.drawable.sina_small_icon_dark);
			sinaView.setBackgroundResource(R.drawable.sina_small_icon_dark);
			sinaState = 0;
		} else {
			sinaView.setTag(R.drawable.sina_small_icon_bright);
			sinaView.setBackgroundResource(R.drawable.sina_small_icon_bright);
			sinaState = 1;
		}

		qqView = (TextView) findViewById(R.id.qq);
		// QQ is judged on secret and secretExpiresAt, not on value and expiresAt.
		if (qqWebBind == null || "".equals(qqWebBind) || expireTime2 <= System.currentTimeMillis()) {
			qqView.setTag(R.drawable.tencent_small_icon_dark);
			qqView.setBackgroundResource(R.drawable.tencent_small_icon_dark);
			qqState = 0;
		} else {
			qqView.setTag(R.drawable.tencent_small_icon_bright);
			qqView.setBackgroundResource(R.drawable.tencent_small_icon_bright);
			qqState = 1;
		}

		sinaView.setOnClickListener(new SinaClickListener(this));
		qqView.setOnClickListener(new QqClickListener(this));
	}

	public final void refreshLabels() {
		try {
			// Both arrays come from the same "YinXiang" object. If the first lookup throws, the
			// second is skipped, and both fields keep their earlier values, which are null on the
			// first call.
			labelList = dataSource.getConfig().getJSONObject("YinXiang").getJSONArray("LabelList");
			defaultLabels = dataSource.getConfig().getJSONObject("YinXiang").getJSONArray("DefaultLabel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Clearing first stops repeated calls from stacking duplicate labels. The null checks in
		// both loops skip a grid whose array never loaded.
		labelLayout.removeAllViews();
		for (int i = 0; labelList != null && i < labelList.length(); ++i) {
			View view = createLabelView(i, true);
			labelLayout.addView(view, new PredicateLayoutParams(10, 5));
		}

		defaultLayout.removeAllViews();
		for (int i = 0; defaultLabels != null && i < defaultLabels.length(); ++i) {
			View view = createLabelView(i, false);
			defaultLayout.addView(view, new PredicateLayoutParams(10, 5));
		}
	}

	/**
	 * When named is true, the view reads element index of labelList as an object with Name and
	 * Count, so Count 12 shows as "(12)". When false, it reads a plain string from defaultLabels
	 * and hides the count. A failed read still returns the inflated view.
	 */
	private View createLabelView(int index, boolean named) {
		View labelView = inflater.inflate(R.layout.interaction_yx_item, null);
		TextView textView = (TextView) labelView.findViewById(R.id.interaction_yx_item_txt);
		TextView countView = (TextView) labelView.findViewById(R.id.interaction_yx_item_count);
		textView.setOnClickListener(labelClickListener);
		if (named) {
			try {
				JSONObject label = labelList.getJSONObject(index);
				String name = label.getString("Name");
				textView.setText(name);
				int count = label.getInt("Count");
				countView.setText("(" + count + ")");
				countView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				String name = defaultLabels.getString(index);
				textView.setText(name);
				countView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return labelView;
	}

	/**
	 * Only brightens Sina; it never darkens it and never touches QQ.
	 */
	@Override
	public final void refresh() {
		setSinaBright();
	}

	/**
	 * Passing false leaves the QQ icon as it is rather than darkening it.
	 */
	@Override
	public final void setQqEnabled(boolean bind) {
		if (bind) {
			setQqBright();
		}
	}

	public final void setSinaBright() {
		sinaView.setTag(R.drawable.sina_small_icon_bright);
		sinaView.setBackgroundResource(R.drawable.sina_small_icon_bright);
		this.sinaState = 1;
	}

	public final void setQqBright() {
		qqView.setTag(R.drawable.tencent_small_icon_bright);
		qqView.setBackgroundResource(R.drawable.tencent_small_icon_bright);
		qqState = 1;
	}

	public final void setSinaDark() {
		sinaView.setTag(R.drawable.sina_small_icon_dark);
		sinaView.setBackgroundResource(R.drawable.sina_small_icon_dark);
		sinaState = 0;
	}

	public final void setQqDark() {
		qqView.setTag(R.drawable.tencent_small_icon_dark);
		qqView.setBackgroundResource(R.drawable.tencent_small_icon_dark);
		qqState = 0;
	}

	/**
	 * Unlike sinaState, this reads the store afresh, so it sees an expiry that passed after the
	 * icon was last set.
	 */
	final boolean isSinaBound() {
		ExpiringValue bound = boundValue();
		return bound != null && bound.value != null && bound.value.length() > 0
				&& bound.expiresAt > System.currentTimeMillis();
	}

	/**
	 * Same check as isSinaBound, made on secret and secretExpiresAt.
	 */
	final boolean isQqBound() {
		ExpiringValue bound = boundValue();
		return bound != null && bound.secret != null && bound.secret.length() > 0
				&& bound.secretExpiresAt > System.currentTimeMillis();
	}

	/**
	 * A null result is treated as unbound by both the constructor and the isBound checks.
	 */
	private ExpiringValue boundValue() {
		long userId = activity.application.getCurrentUserId();
		return userId > 0 ? activity.getDataAccess().getExpiringValue(userId) : null;
	}
}
