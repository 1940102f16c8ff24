package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BaseActivity;

import org.json.JSONObject;

/**
 * Base of the reader's interaction tabs (recommend, tickets, reward, rating, urge, impression):
 * each reads its section of the host's config and hands what the user submits to the host.
 */
public abstract class Interaction_base extends LinearLayout {

    protected final LayoutInflater inflater;
    protected final LinearLayout.LayoutParams layoutParams;
    protected final BaseActivity activity;
    protected final BookDetailListener dataSource;

    public Interaction_base(Context context, BookDetailListener listener) {
        super(context);
        activity = (BaseActivity) context;
        dataSource = listener;
        inflater = LayoutInflater.from(context);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        setOrientation(VERTICAL);
    }

    /** Shows the current config again. */
    public abstract void refresh();

    /** Panels that share to QQ light their icon once the account is bound. */
    public void setQqEnabled(boolean enabled) {
        if (enabled) {
            refresh();
        }
    }

    /** A finished login (or bind) screen brings the panel up to date. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    public void handleActivityResultForTab(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /** The config section of this panel, or null when the host has none yet. */
    protected final JSONObject section(String key) {
        JSONObject config = dataSource.getConfig();
        return config == null ? null : config.optJSONObject(key);
    }

    /** Adds a line of text and the panel's submit button; returns the button. */
    protected final Button addSubmitRow(String text, String buttonText) {
        int pad = activity.dpToPx(10F);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setPadding(pad, pad, pad, pad);
        addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button button = new Button(activity);
        button.setText(buttonText);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(button, params);
        return button;
    }

    /** Enabled state of the panel's section ("Enable": 1); a host without the section allows it. */
    protected final boolean isEnabled(String key) {
        JSONObject section = section(key);
        return section == null || section.optInt("Enable", 1) == 1;
    }

    protected final String bookName() {
        JSONObject config = dataSource.getConfig();
        return config == null ? "" : config.optString("BookName", "");
    }
}
