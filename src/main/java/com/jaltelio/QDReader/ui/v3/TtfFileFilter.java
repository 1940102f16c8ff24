/*
 * Filename filter that accepts names ending in .ttf in any letter case, for example Font.TTF; the
 * directory argument is ignored.
 */
package com.jaltelio.QDReader.ui.v3;

import java.io.File;
import java.io.FilenameFilter;

final class TtfFileFilter implements FilenameFilter {
    TtfFileFilter(ReadStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.toLowerCase().endsWith(".ttf");
    }

    final ReadStyleActivity activity;
}
