/*
 * Bridges Interaction_ds to DaShangView. getConfig hands over the view's latest server JSON, and
 * setDataAndLoad passes every argument except bookType to showDaShangInfo, which starts the
 * submit.
 */
package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

final class DaShangDataCallback implements BookDetailListener {
    final DaShangView view;

    DaShangDataCallback(DaShangView view) {
        this.view = view;
    }

    @Override
    public final JSONObject getConfig() {
        return view.dataJson;
    }

    @Override
    public final void setDataAndLoad(String bookName, int category, String categoryName, int rewardCard, int tagId, int score, String userName, int paperNumber, int bookType) {
        view.showDaShangInfo(bookName, category, categoryName, rewardCard, tagId, score, userName, paperNumber);
    }
}
