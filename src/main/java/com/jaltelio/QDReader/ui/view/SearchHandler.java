package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results of the search tasks: what 1 is a page of matches (JSONArray, null on failure), what 2
 * the recommendations shown when nothing matched (JSONObject with Result and Data).
 */
final class SearchHandler extends Handler {

    final SearchBookView_BookStore_BookList list;

    SearchHandler(SearchBookView_BookStore_BookList list) {
        this.list = list;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            JSONArray page = (JSONArray) msg.obj;
            list.footerNameView.setText("点击加载更多");
            if (page == null) {
                showList();
                Toast.makeText(list.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            if (list.searchResults == null || list.pageIndex <= 1) {
                list.searchResults = new JSONArray();
            }
            for (int i = 0; i < page.length(); i++) {
                list.searchResults.put(page.opt(i));
            }
            // An empty page after the first means the end of the results.
            if (page.length() == 0) {
                list.footer.setVisibility(View.GONE);
                list.footerNameView.setVisibility(View.GONE);
            }
            if (list.searchResults.length() > 0) {
                showList();
            }
            SearchBookView_BookStore_BookList.showResults(list);
        } else if (msg.what == 2) {
            showList();
            JSONObject json = (JSONObject) msg.obj;
            list.footer.setVisibility(View.GONE);
            list.footerNameView.setVisibility(View.GONE);
            list.searchResults = json == null ? null : json.optJSONArray("Data");
            if (json == null || json.optInt("Result", -1) != 0) {
                Toast.makeText(list.activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
            SearchBookView_BookStore_BookList.showNoResultHeader(list);
        }
    }

    /** Hides the loading child of the list layout and shows the list. */
    private void showList() {
        list.bookListView.getChildAt(0).setVisibility(View.GONE);
        list.bookListView.getChildAt(1).setVisibility(View.VISIBLE);
    }
}
