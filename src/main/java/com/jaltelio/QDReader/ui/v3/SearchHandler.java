/*
 * Handles search-tag results on the thread that created the handler. Message 1 carries a JSON
 * object whose Data array replaces the static searchWords with each entry's LabelName, and the
 * activity then reloads its hot words. A null object or a parse error shows an error toast, and
 * any other message code is ignored.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

final class  SearchHandler extends Handler {
    final SearchMainActivity activity;

    SearchHandler(SearchMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    if (jsonObject == null) {
                        Toast.makeText(this.activity, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_LONG).show();
                    } else if (jsonObject.getInt("Result") == 0) {
                        JSONArray jSuggestTag = jsonObject.getJSONArray("Data");
                        // The array is sized from Data, so three entries give a length-3 array
                        // filled in order. Because searchWords is static, it is shared by every
                        // instance of the activity.
                        SearchMainActivity.searchWords = new String[jSuggestTag.length()];
                        int i = 0;
                        while (i < jSuggestTag.length()) {
                            SearchMainActivity.searchWords[i] = jSuggestTag.getJSONObject(i).getString("LabelName");
                            i++;
                        }
                        SearchMainActivity.reloadHotWords(this.activity);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.activity, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }
}
