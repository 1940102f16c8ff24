package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.html.chapter.ChapterListener;

/**
 * Each chapter title the splitter finds goes to the list (what 2, obj title, arg1 percent done).
 */
final class DirectoryChapterListener implements ChapterListener {
    final DirectoryActivity activity;

    DirectoryChapterListener(DirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String title, int percent) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = title;
        msg.arg1 = percent;
        activity.handler.sendMessage(msg);
    }
}
