package com.jaltelio.QDReader.umd.reader;

/**
 * The book information read from the '#' segments of a UMD file.
 */
final class UmdHeader {
    /** 1 = text book, 2 = picture book. */
    byte type;
    short version;
    String title;
    String author;
    String publisher;
    String description;
    String category;
    String keywords;
    String language;
    String sourceUrl;
    int timestamp;
    byte[] coverBytes;
}
