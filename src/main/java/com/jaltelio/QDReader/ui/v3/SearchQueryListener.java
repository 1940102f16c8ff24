/*
 * Receives a query string through ResultCallback, puts it into the SearchMainActivity's keyword
 * field and then starts a search, so doSearch sees the new text.
 */
package com.jaltelio.QDReader.ui.v3;

final class SearchQueryListener implements com.jaltelio.QDReader.ui.v3.ResultCallback {
    final com.jaltelio.QDReader.ui.v3.SearchMainActivity activity;

    SearchQueryListener(com.jaltelio.QDReader.ui.v3.SearchMainActivity searchmainactivity) {
        super();
        activity = searchmainactivity;
    }

    @Override
    public final void onResult(String s) {
        activity.keywordEdit.setText(s);
        activity.doSearch();
    }
}
