/*
 * Handles the confirm button of the auto-download dialog. It stores the dialog checkbox state as
 * the "SettingAutoDownloadNextChapter" setting, then asks the book downloader to fetch the given
 * chapter in the given mode. In mode 0 it also rebuilds the page view and posts message 1 to the
 * host handler.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class AutoDownloadClickListener implements android.content.DialogInterface.OnClickListener {
    private final android.widget.CheckBox checkBox;
    final com.jaltelio.QDReader.ui.v3.view.ReadPageView host;
    private final int mode;
    private final int chapterIndex;
    private final com.jaltelio.QDReader.model.ChapterInfo chapter;

    AutoDownloadClickListener(com.jaltelio.QDReader.ui.v3.view.ReadPageView host, android.widget.CheckBox box, int chapterIndex, com.jaltelio.QDReader.model.ChapterInfo chapterInfo, int mode) {
        this.host = host;
        this.checkBox = box;
        this.chapterIndex = chapterIndex;
        this.chapter = chapterInfo;
        this.mode = mode;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // Checked is stored as "1" and unchecked as "0", so the setting is rewritten on every
        // click, not only on change.
        if (this.checkBox.isChecked()) {
            com.jaltelio.QDReader.DataAccess.SettingsStore.putSetting(this.host.readActivity.getDataAccess(), "SettingAutoDownloadNextChapter", "1");
        } else {
            com.jaltelio.QDReader.DataAccess.SettingsStore.putSetting(this.host.readActivity.getDataAccess(), "SettingAutoDownloadNextChapter", "0");
        }

        // The download runs whatever the checkbox state, because the setting only affects later
        // chapters.
        this.host.readActivity.bookDownloader.downloadChapter(this.chapterIndex, this.chapter, this.mode);
        if (this.mode == 0) {
            // Mode 0 re-inits the page view and shows the current page bitmap as both bitmaps, so
            // the page has something to draw while the chapter loads.
            com.jaltelio.QDReader.ui.v3.view.ReadPageView.initPageView(this.host);
            this.host.pageView.setBitmaps(this.host.currentPageBitmap, this.host.currentPageBitmap);
            this.host.uiHandler.sendEmptyMessage(1);
        }
    }
}
