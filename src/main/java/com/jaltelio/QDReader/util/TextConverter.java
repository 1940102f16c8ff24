package com.jaltelio.QDReader.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Turns simplified Chinese into traditional for the reader's Big5 option (setting SettingBig5).
 * Uses the platform's ICU transliterator; where it is missing (before Android 10) text is left
 * as it is.
 */
public final class TextConverter {
    private static Object transliterator;
    private static boolean checked;

    private static synchronized Object getTransliterator() {
        if (!checked) {
            checked = true;
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    transliterator = Transliterator.getInstance("Hans-Hant");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return transliterator;
    }

    public static String convert(String text) {
        Object t = getTransliterator();
        if (text == null || t == null) {
            return text;
        }
        return ((Transliterator) t).transliterate(text);
    }
}
