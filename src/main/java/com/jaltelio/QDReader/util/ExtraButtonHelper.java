/*
 * bindView sets a view up once from the JSON and installs a click listener that calls runAction on
 * each tap. HttpRequest runs on a new thread and posts its toast back through runOnUiThread. The
 * other actions run on the tapping thread. Exceptions from starting activities are printed, not
 * thrown.
 */
package com.jaltelio.QDReader.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.network.ImageLoader;
import com.jaltelio.QDReader.network.NetworkUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Binds a server-described button or image ({Text, ImageUrl, Action, Url, ClassName, Extra{}})
 * to a view: text or picture, and what a tap does. Action "OpenUrl" opens Url in the browser,
 * "GoTo" starts ClassName with the Extra values, "HttpRequest" calls Url and shows the reply's
 * Message. A given EditText's text is appended to the url.
 */
public final class ExtraButtonHelper {
    private final Activity activity;

    public ExtraButtonHelper(Activity activity) {
        this.activity = activity;
    }

    public void bindView(View view, final JSONObject json, final EditText input) {
        if (view == null) {
            return;
        }
        // Without json the view is hidden, so an element the server left out does not show.
        if (json == null) {
            view.setVisibility(View.GONE);
            return;
        }
        // This is set again so that a view an earlier bind hid shows once more.
        view.setVisibility(View.VISIBLE);
        if (view instanceof ImageView) {
            String imageUrl = json.optString("ImageUrl");
            // optString gives an empty string for a missing key, so the image is left as it was.
            if (imageUrl.length() > 0) {
                new ImageLoader(activity).loadImage(imageUrl, (ImageView) view);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setText(json.optString("Text"));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is read at tap time, not bind time, and a null input adds nothing.
                runAction(json, input == null ? "" : input.getText().toString());
            }
        });
    }

    private void runAction(JSONObject json, String inputText) {
        String action = json.optString("Action");
        // The encoded input is appended to Url as it is. For example, Url "…?q=" with the input "a
        // b" gives "…?q=a%20b".
        final String url = json.optString("Url") + Uri.encode(inputText);
        try {
            if (action.equalsIgnoreCase("OpenUrl")) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if (action.equalsIgnoreCase("GoTo")) {
                Intent intent = new Intent();
                intent.setClassName(activity, json.optString("ClassName"));
                JSONObject extra = json.optJSONObject("Extra");
                if (extra != null) {
                    // Every Extra value is put as a string, whatever its JSON type.
                    for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        intent.putExtra(key, extra.optString(key));
                    }
                }
                activity.startActivity(intent);
            } else if (action.equalsIgnoreCase("HttpRequest")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String body = NetworkUtil.requestString(activity, url);
                        final String message = body == null ? "请求失败，请检查网络" : messageOf(body);
                        // Toasts are shown from the UI thread, so the message is posted back from
                        // the worker.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A body that is not a JSON object is shown as it is, and an object without Message gives an
     * empty text.
     */
    private static String messageOf(String body) {
        try {
            return new JSONObject(body).optString("Message");
        } catch (Exception e) {
            return body;
        }
    }
}
