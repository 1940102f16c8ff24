/*
 * Joins the praise type and timestamp of each PraiseRecord into two comma-separated lists and
 * sends them with the book id in one GET through the helper. Every record is marked synced only
 * when the reply's Result is 0. The reply, null on failure, is then posted to the helper's handler
 * as message 2.
 */
package com.jaltelio.QDReader.network;

import android.os.Message;

import com.jaltelio.QDReader.model.PraiseRecord;

import java.util.ArrayList;

import org.json.JSONObject;

/** Sends the praise kept offline in one request and marks the records sent. */
final class BatchPraiseTask implements Runnable {

    final ReadPraiseHelper helper;
    final ArrayList records;

    BatchPraiseTask(ReadPraiseHelper helper, ArrayList records) {
        this.helper = helper;
        this.records = records;
    }

    @Override
    public void run() {

        StringBuilder ids = new StringBuilder();
        StringBuilder times = new StringBuilder();

        for (Object item : records) {

            PraiseRecord record = (PraiseRecord) item;

            // The comma goes before every item but the first, so records with types 3 and 5 give
            // "3,5" with no trailing comma.
            if (ids.length() > 0) {
                ids.append(',');
                times.append(',');
            }

            ids.append(record.praiseType);
            times.append(record.timestamp);
        }

        helper.pending = true;
        JSONObject json = helper.requestJson("http://api.reader.example/api/BatchPraise.ashx?BookId=" + helper.activity.book.bookId
                + "&ChapterIds=" + ids + "&Times=" + times);

        if (json != null && json.optInt("Result", -1) == 0) {
            for (Object item : records)
                helper.activity.getDataAccess().setPraiseSynced(((PraiseRecord) item).id);
        }

        Message msg = helper.handler.obtainMessage(2, json);
        helper.handler.sendMessage(msg);
    }
}
