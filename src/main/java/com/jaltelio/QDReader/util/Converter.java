package com.jaltelio.QDReader.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Chinese text helpers for search and sorting.
 */
public final class Converter {
    private static Transliterator toLatin;

    private Converter() {
    }

    public static boolean containsChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }

    /**
     * The text in lowercase pinyin without tones or spaces ("三国" gives "sanguo"); other
     * characters stay as they are. Before Android 7 (no ICU transliterator) the text is only
     * lowercased.
     */
    public static synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (!containsChinese(text) || Build.VERSION.SDK_INT < 24) {
            return text.toLowerCase();
        }
        try {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            return toLatin.transliterate(text).replace(" ", "");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return text.toLowerCase();
        }
    }
}
