/*
 * Turns a dialog click into a batch chapter download: it joins each ChapterId in the JSON array
 * into one comma-separated string. It then shows an indeterminate, non-cancelable progress dialog
 * on the shared downloader's activity. Finally it starts a ChapterInfoTask thread with the ids,
 * the position and the chapter list.
 */
package com.jaltelio.QDReader.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class BatchDownloadClickListener implements DialogInterface.OnClickListener {
    private final JSONArray chapterArray;
    private final ArrayList chapters;
    final BookDownloader downloader;
    private final int position;

    BatchDownloadClickListener(BookDownloader downloader, JSONArray chapterArray, int position, ArrayList chapters) {
        this.downloader = downloader;
        this.chapterArray = chapterArray;
        this.position = position;
        this.chapters = chapters;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StringBuffer sb = new StringBuffer();
        try {
            // A JSON error on any element ends the loop early; ids gathered before it are still
            // used, and none gathered means the click does nothing.
            for (int i = 0; i < this.chapterArray.length(); i++) {
                JSONObject jsonObject = this.chapterArray.getJSONObject(i);
                sb.append(jsonObject.getInt("ChapterId") + ",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Comma-separated chapter ids without the trailing comma
        if (sb.length() == 0) {
            return;
        }
        // Removes the trailing comma, so ids 12 and 15 give "12,15," and then "12,15".
        String chapterIds = sb.toString().substring(0, sb.length() - 1);
        BookDownloader bookDownloader = this.downloader;
        int chapterPosition = this.position;
        ArrayList arrayList = this.chapters;
        // Stored on the downloader so code holding it can reach the dialog; cancelable is false,
        // so the user cannot back out while the thread runs.
        bookDownloader.progressDialog = ProgressDialog.show(bookDownloader.activity, null, "\u6b63\u5728\u51c6\u5907,\u8bf7\u7a0d\u5019...\n" + bookDownloader.activity.getRandomMingju(), true, false);
        bookDownloader.progressDialog.show();
        new Thread(new ChapterInfoTask(bookDownloader, chapterIds, chapterPosition, arrayList)).start();
    }
}
