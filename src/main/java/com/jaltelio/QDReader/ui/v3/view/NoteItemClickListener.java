/*
 * Handles taps on the note list: a row with a positive BookId opens that book, otherwise its
 * Action field may start an activity or open a URL, and an analytics event is logged in both
 * cases.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final FindView host;

    NoteItemClickListener(FindView view) {
        super();
        host = view;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long l) {
        // List headers shift positions, so with one header a tap at position 3 reads merged item
        // 2.
        int index = position - FindView.getNoteList(host).getHeaderViewsCount();
        JSONObject onedata = null;
        int bookid = 0;

        try
        {
            onedata = host.mergedData.getJSONObject(index);
            bookid = onedata.getInt("BookId");

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bookid > 0) {
            host.openBook(bookid);
            host.activity.trackEvent("NoteBook", "", String.valueOf(index), "GetBook", String.valueOf(bookid), host.activity.application.channel);
        } else {
            // A row without Action, or with an unrecognised one, only logs the event.
            if (onedata != null && onedata.has("Action")) {
                String action = onedata.optString("Action");
                if (action.equalsIgnoreCase("GoTo")) {
                    JSONObject extra = onedata.optJSONObject("Extra");
                    String classname = onedata.optString("ClassName");
                    host.startActivityFromJson(classname, extra);
                } else if (action.equalsIgnoreCase("OpenUrl")) {
                    JSONObject extra = onedata.optJSONObject("Extra");
                    if (extra != null) {
                        String url = extra.optString("Url");
                        host.activity.openUri(url);
                    }
                }
            }
            // This event reports the raw position, while the book event reports the adjusted
            // index.
            host.activity.trackEvent("Note", "", String.valueOf(position), "GetNote", String.valueOf(bookid), host.activity.application.channel);
        }
    }
}
