/*
 * JSON callback that hands each result to the header view first, then lets
 * SubjectActivity.showExtraButton act on the same object.
 */
package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.view.JsonCallback;

import org.json.JSONObject;

final class SubjectDataListener implements JsonCallback {
    SubjectDataListener(SubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(JSONObject json) {
        activity.headerView.updateHeader(json);
        SubjectActivity.showExtraButton(activity, json);
    }

    final SubjectActivity activity;
}
