/*
 * Applies the result of a page load to a HotBookActivity on the handler's thread. A message with
 * what 0 carries a JSONObject or null. On success the handler restores the footer label, appends
 * the page's books to the accumulated list and redraws it. On failure it rolls back the page index
 * and shows a toast. Other message codes are ignored.
 */
package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

final class HotBookHandler extends android.os.Handler {
    final com.jaltelio.QDReader.ui.v3.HotBookActivity activity;

    HotBookHandler(com.jaltelio.QDReader.ui.v3.HotBookActivity hotbookactivity) {
        super();
        activity = hotbookactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            return;

        case 0:
            // The footer gets its fixed label back before the outcome is known, so it is reset on
            // success and failure alike.
            activity.footerNameText.setText("\u70B9\u51FB\u52A0\u8F7D\u66F4\u591A");
            JSONObject result = (JSONObject) message.obj;
            try {
                if (result == null) {
                    // The page was not loaded, so the next tap asks for it again.
                    activity.pageIndex--;
                    Toast.makeText(activity, "\u52A0\u8F7D\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC", Toast.LENGTH_LONG).show();
                    return;
                }
                // If the response has no "Data" array, optJSONArray gives null and length()
                // throws, which lands in the catch below and takes the failure path.
                activity.newBookItems = result.optJSONArray("Data");
                for (int i = 0; i < activity.newBookItems.length(); i++) {
                    JSONObject jsonobject = activity.newBookItems.optJSONObject(i);
                    // Non-object entries are skipped. Books are appended to bookItems, so
                    // successive pages accumulate rather than replace one another.
                    if (jsonobject != null)
                        activity.bookItems.put(jsonobject);
                }

                // bookArray is pointed at the same accumulated array before the list is refreshed.
                activity.bookArray = activity.bookItems;
                activity.updateBookList();
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                // As on the null path, the page was not loaded, so the next tap asks for it again.
                activity.pageIndex--;
            }
            Toast.makeText(activity, "\u52A0\u8F7D\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC", Toast.LENGTH_LONG).show();
            return;
        }
    }
}
