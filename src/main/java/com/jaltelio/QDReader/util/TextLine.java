package com.jaltelio.QDReader.util;

/**
 * One paragraph or laid-out line of an EPUB chapter: type 0 text, 1 image (extra = its src),
 * 2 title.
 */
public final class TextLine {
    public int type;
    public String text;
    public String extra;

    public TextLine() {
    }

    public TextLine(int type, String text, String extra) {
        this.type = type;
        this.text = text;
        this.extra = extra;
    }
}
