/*
 * writeFile makes any missing parent directories, then overwrites the file with the text's UTF-8
 * bytes. An IOException is printed and reported as false, and the stream is closed in finally
 * either way.
 */
package com.jaltelio.QDReader.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small file writes.
 */
public final class FileHelper {
    private FileHelper() {
    }

    /** Writes text as UTF-8, replacing the file; false when it cannot be written. */
    public static boolean writeFile(File file, String text) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // If the directories cannot be made, opening the stream below throws, so false is
                // returned.
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
