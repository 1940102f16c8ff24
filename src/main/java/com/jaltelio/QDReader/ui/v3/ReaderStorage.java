package com.jaltelio.QDReader.ui.v3;

import android.os.Environment;

/**
 * Folders the reader shares with the user on external storage. Fonts are TTF files the user
 * copies into the "fonts" folder.
 */
final class ReaderStorage {
    private static final ReaderStorage instance = new ReaderStorage();

    static ReaderStorage getInstance() {
        return instance;
    }

    String getFontPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/fonts/";
    }
}
