/*
 * Runs on a worker thread: it marks the helper busy and asks the server to praise the book's
 * chapter. When Result is 0 it saves a PraiseRecord with syncStatus 1. It then posts the reply to
 * the helper's handler as message 1.
 */
package com.jaltelio.QDReader.network;

import android.os.Message;

import com.jaltelio.QDReader.model.PraiseRecord;

import org.json.JSONObject;

/** Sends one praise (the praise type is the chapter id) and keeps a sent record of it. */
final class OfflinePraiseTask implements Runnable {

    final ReadPraiseHelper helper;
    final String praiseType;

    OfflinePraiseTask(ReadPraiseHelper helper, String praiseType) {
        this.helper = helper;
        this.praiseType = praiseType;
    }

    @Override
    public void run() {

        // Set before the request; PraiseHandler clears it when message 1 arrives.
        helper.pending = true;
        JSONObject json = helper.requestJson("http://api.reader.example/api/Praise.ashx?BookId=" + helper.activity.book.bookId + "&ChapterId=" + praiseType);

        if (json != null && json.optInt("Result", -1) == 0) {

            PraiseRecord record = new PraiseRecord();
            // praiseType must be a decimal integer string, since it is parsed here.
            record.praiseType = Integer.valueOf(praiseType);
            record.timestamp = System.currentTimeMillis();
            record.bookId = helper.activity.book.bookId;
            record.syncStatus = 1;
            record.userId = helper.activity.application.getCurrentUserId();
            helper.activity.getDataAccess().savePraiseRecord(record);
        }

        // Sent whether or not the praise succeeded, with obj holding the reply or null.
        Message msg = helper.handler.obtainMessage(1, json);
        helper.handler.sendMessage(msg);
    }
}
