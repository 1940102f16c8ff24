/*
 * Downloads the chapter at one position and, if its text is not blank, saves it to the chapter
 * cache and marks that position as downloaded. A what=8 message then goes to the UI handler with
 * the caller's arg1 and the position, whether or not anything was saved.
 */
package com.jaltelio.QDReader.ui;

import android.os.Message;

import com.jaltelio.QDReader.DataAccess.ChapterDatabase;
import com.jaltelio.QDReader.model.ChapterInfo;
import com.jaltelio.QDReader.network.BookDownloader;

/**
 * 后台获取章节内容并通过Handler消息通知UI.
 *
 * <p>获取指定位置的章节正文，若非空则写入 {@link ChapterDatabase}
 *    并将该位置的状态置为 1；若正文为空则不写缓存也不更新状态。
 *    无论结果如何都发送 what=8 的消息给 MainActivity 的 UI Handler。
 */
final class SaveAndNotifyTask implements Runnable {

    final MainActivity activity;
    private final BookDownloader source;
    private final int position;
    private final ChapterDatabase cache;
    private final ChapterInfo settings;
    private final int msgArg1;

    SaveAndNotifyTask(final MainActivity activity, final BookDownloader source, final int position, final ChapterDatabase cache, final ChapterInfo settings, final int msgArg1) {
        this.activity = activity;
        this.source = source;
        this.position = position;
        this.cache = cache;
        this.settings = settings;
        this.msgArg1 = msgArg1;
    }

    @Override
    public final void run() {
        final String content = this.source.fetchChapterContent(this.position);
        // Text made only of whitespace counts as empty and leaves the cache and the flag
        // unchanged.
        if ((content != null) && (content.trim().length() > 0)) {
            // The content is keyed by settings.chapterId, while the downloaded flag is keyed by
            // position.
            this.cache.saveChapterContent(this.settings.chapterId, content);
            this.cache.setChapterDownloaded(this.position, 1);
        }
        // The message is the same on success and on failure, so the receiver cannot tell from it
        // whether the chapter was saved.
        final Message message = new Message();
        message.what = 8;
        message.arg1 = this.msgArg1;
        message.arg2 = this.position;
        MainActivity.getUiHandler(this.activity).sendMessage(message);
    }
}
